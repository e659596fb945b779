/*
 * Runnable that sets the owner window's progress dialog visible each time it runs.
 */
package unnamed;

/**
 * Shows the progress display.
 */
class ShowProgressTask implements Runnable {
    final MainFrame6 owner;

    ShowProgressTask(MainFrame6 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.progressDialog.setVisible(true);
    }
}
