package unnamed;

/**
 * Opens the copy frame on the event thread.
 */
class AppLauncher2 implements Runnable {
    @Override
    public void run() {
        try {
            final CopyFrame frame = new CopyFrame();
            frame.setVisible(true);
        } catch (Exception ex) {
            // A frame that cannot be made is only logged at debug level, and the run goes on
            // without it.
            Log.log.debug(Log.describe(ex));
        }
    }
}
