package unnamed;

import javax.swing.SwingWorker;

/**
 * Checks the licence of the licence activation dialog on this computer only (its key read again, no errors
 * shown), away from the event thread (the twin of {@link DeactivationWorker}); the dialog then shows the
 * licence's state.
 */
public class OfflineCheckTask extends SwingWorker<Boolean, Void> {

    private final LicenseActivationDialog dialog;

    public OfflineCheckTask(LicenseActivationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    protected Boolean doInBackground() {
        // This runs on the worker thread. The check must not touch Swing components here.
        return dialog.licenseManager.check(false);
    }

    @Override
    protected void done() {
        // done() runs on the event thread, so the dialog may be updated here. The Boolean result
        // is not read.
        dialog.refresh();
    }
}
