package unnamed;

/**
 * Shows the element list dialog on an empty node (the dialog's own {@code main}).
 */
class EditDialogLauncher implements Runnable {
    @Override
    public void run() {
        try {
            new EditListDialog(new Node4(), null).setVisible(true);
        } catch (Exception ex) {
            // A failure to build or show the dialog is only logged, at debug level.
            Log.log.debug(Log.describe(ex));
        }
    }
}
