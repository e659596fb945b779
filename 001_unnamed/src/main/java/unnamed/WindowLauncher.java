/*
 * Opens a new information frame and prints the stack trace if creating or showing it fails.
 */
package unnamed;

class WindowLauncher implements Runnable {
    @Override
    public void run() {
        try {
            new InfoFrame().setVisible(true);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
