package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the licence mode dialog's window cancels it: the mode it was opened with stays.
 */
public class WindowCloseListener2 extends WindowAdapter {

    private final ApprovalDialog dialog;

    public WindowCloseListener2(ApprovalDialog dialog, LicenseType2 mode) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.cancel();
    }
}
