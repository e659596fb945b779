package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the save dialog's window cancels it (as its close button does). */
public class SaveDialogWindowListener extends WindowAdapter {
    private final SaveDocumentDialog dialog;

    public SaveDialogWindowListener(SaveDocumentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        // The other window events keep WindowAdapter's empty handlers.
        dialog.cancel();
    }
}
