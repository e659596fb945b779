package unnamed;

/**
 * Opens the scan window on the event thread and keeps it as the parent of its dialogs.
 */
class ScanFrameLauncher implements Runnable {
	@Override
	public void run() {
		try {
			ScanFrame.frame = new ScanFrame();
			ScanFrame.frame.setVisible(true);
		} catch (Exception e) {
			// A failure is only logged at debug level and is not rethrown.
			Log.logger.debug(Log.getStackTrace(e));
		}
	}
}
