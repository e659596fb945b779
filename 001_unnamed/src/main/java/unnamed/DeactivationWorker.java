package unnamed;

import javax.swing.SwingWorker;

/**
 * Deactivates the licence of the licence dialog, away from the event thread: its key file is
 * deleted and no activation mode stays chosen; the dialog then shows the licence's new state.
 */
public class DeactivationWorker extends SwingWorker<Boolean, Void> {

    private final LicenseDialog dialog;

    public DeactivationWorker(LicenseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    protected Boolean doInBackground() {
        // The file is deleted first. The mode is reset and the details reloaded even when the
        // deletion fails.
        boolean deleted = FileUtil.deleteFile(dialog.licenseManager.getLicenseFile(false));
        dialog.licenseManager.setActivationMode(LicenseType2.UNDEFINED);
        dialog.licenseManager.loadLicenseDetails();
        return deleted;
    }

    @Override
    protected void done() {
        // This runs on the event thread after doInBackground, so the dialog is updated there.
        dialog.refresh();
    }
}
