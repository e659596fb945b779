/*
 * Runnable that selects all text in the key field reached through ActivationDialog.field for its
 * dialog.
 */
package unnamed;

class SelectAllTask implements Runnable {
    final ActivationDialog dialog;

    SelectAllTask(ActivationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        ActivationDialog.field(dialog).keyField.selectAll();
    }
}
