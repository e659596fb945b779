package unnamed;

import java.io.File;

/**
 * Takes the folder dropped on the converter window as its path and loads it.
 */
class TopDropListener implements ActionBinder.Listener {
	final MainWindow3 window;

	TopDropListener(MainWindow3 window) {
		this.window = window;
	}

	@Override
	public void filesDropped(File[] files) {
		// The field is set before the load, which is handed that field to read the path from.
		window.setPathFromFiles(files, window.pathField);
		window.tryLoad(window.pathField, window.statusLabel);
	}
}
