/*
 * Holds a frame and a number, then on run sets that number as the frame's progress dialog value.
 */
package unnamed;

/**
 * Sets the value of the progress display.
 */
class UpdateProgressTask implements Runnable {
    final MainFrame6 owner;
    private final int value;

    UpdateProgressTask(MainFrame6 owner, int value) {
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void run() {
        // The dialog is looked up on the owner when the task runs, not when it is built.
        owner.progressDialog.setProgressValue(value);
    }
}
