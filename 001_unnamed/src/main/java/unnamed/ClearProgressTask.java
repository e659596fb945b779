package unnamed;

/**
 * Clears the status text of the progress display.
 */
class ClearProgressTask implements Runnable {
    final MainFrame6 owner;

    ClearProgressTask(MainFrame6 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // An empty text, not null, is what clears the status.
        owner.progressDialog.setStatusText("");
    }
}
