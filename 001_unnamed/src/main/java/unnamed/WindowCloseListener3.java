package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closes the licence dialog through its own close step when its window is closed.
 */
public class WindowCloseListener3 extends WindowAdapter {

    private final LicenseDialog dialog;

    public WindowCloseListener3(LicenseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        // Every title-bar close goes through the dialog's own close method; this listener does
        // nothing else.
        dialog.close();
    }
}
