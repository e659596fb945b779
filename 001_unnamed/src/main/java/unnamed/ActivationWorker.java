package unnamed;

import javax.swing.SwingWorker;

/**
 * Activates the licence of the licence dialog online, away from the event thread; the dialog
 * then shows the licence's new state.
 */
public class ActivationWorker extends SwingWorker<Boolean, Void> {

    private final LicenseDialog dialog;

    public ActivationWorker(LicenseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    protected Boolean doInBackground() {
        // Runs online, off the event thread.
        dialog.licenseManager.refresh(true);
        return dialog.licenseManager.isActivated();
    }

    @Override
    protected void done() {
        // Runs on the event thread; the dialog reads the state again from the manager itself.
        dialog.refresh();
    }
}
