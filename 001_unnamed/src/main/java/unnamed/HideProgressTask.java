/*
 * A runnable holding only its owner frame, whose progress dialog it makes invisible when run.
 */
package unnamed;

/**
 * Hides the progress display.
 */
class HideProgressTask implements Runnable {
    final MainFrame6 owner;

    HideProgressTask(MainFrame6 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.progressDialog.setVisible(false);
    }
}
