package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the edition mode dialog's window cancels it: the mode it was opened with stays.
 */
public class DialogWindowListener3 extends WindowAdapter {

    private final EdfModeDialog dialog;

    public DialogWindowListener3(EdfModeDialog dialog, EdfMode mode) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        // Cancel rather than a plain close, so the dialog keeps the mode it was opened with.
        dialog.cancel();
    }
}
