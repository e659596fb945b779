package unnamed;

/**
 * Builds and shows the file list window of the page editor, on the event thread.
 */
class StartupTask implements Runnable {

	private final PageEditor gui;

	StartupTask(PageEditor gui) {
		this.gui = gui;
	}

	@Override
	public void run() {
		// Builds Swing components, so this must run on the event thread.
		FileListExporter.buildWindow(gui);
	}
}
