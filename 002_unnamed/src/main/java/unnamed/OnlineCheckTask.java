package unnamed;

import javax.swing.SwingWorker;

/**
 * Checks the licence of the licence activation dialog online, away from the event thread (the twin of
 * {@link ActivationWorker}); the dialog then shows the licence's new state.
 */
public class OnlineCheckTask extends SwingWorker<Boolean, Void> {

    private final LicenseActivationDialog dialog;

    public OnlineCheckTask(LicenseActivationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    protected Boolean doInBackground() {
        // The refresh comes first so that isActivated reads the state just fetched. Both calls
        // block, which is why they run on the worker thread.
        dialog.licenseManager.refresh(true);
        return dialog.licenseManager.isActivated();
    }

    @Override
    protected void done() {
        // This runs on the event thread after doInBackground ends, even when that threw. The
        // result is not read.
        dialog.refresh();
    }
}
