package unnamed;

/**
 * Opens the converter window on the event thread; the window shows itself and is kept as
 * the parent of its dialogs.
 */
class MainLauncher implements Runnable {
	@Override
	public void run() {
		try {
			MainWindow3.parentFrame = new MainWindow3();
		} catch (Exception e) {
			// A failed construction is logged, not thrown, so the event thread carries on.
			Log.log.error(Log.stackTrace(e));
		}
	}
}
