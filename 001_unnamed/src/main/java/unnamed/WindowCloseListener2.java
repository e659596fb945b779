package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the licence mode dialog's window cancels it: the mode it was opened with stays.
 */
public class WindowCloseListener2 extends WindowAdapter {

    private final ApprovalDialog dialog;
    /** The licence activation dialog, closed through its own close step when its window is closed. */
    private final LicenseActivationDialog licenceDialog;

    public WindowCloseListener2(ApprovalDialog dialog, LicenseType2 mode) {
        this.dialog = dialog;
        this.licenceDialog = null;
    }

    public WindowCloseListener2(LicenseActivationDialog dialog) {
        this.dialog = null;
        this.licenceDialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        // Exactly one of the two dialogs is set, depending on the constructor used.
        if (licenceDialog != null) {
            licenceDialog.closeDialog();
            return;
        }
        // Set by the approval dialog constructor, the only one that leaves licenceDialog null.
        dialog.cancel();
    }
}
