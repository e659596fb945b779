package unnamed;

import java.io.File;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

/**
 * Scans the image converter's source folder (in the background) for the image entries the scan
 * mode keeps, then hands them to the window, which shows them and opens its options.
 */
class SourceWorker implements Runnable {
	final ImageConverterFrame owner;
	final File folder;
	final ArrayList<EntryCloser> collected;
	final ScanMode mode;

	SourceWorker(ImageConverterFrame owner, File folder, ArrayList<EntryCloser> collected, ScanMode mode) {
		this.owner = owner;
		this.folder = folder;
		this.collected = collected;
		this.mode = mode;
	}

	@Override
	public void run() {
		try {
			ImageFileProcessor.scanFiles(folder, collected, mode);
		} catch (RuntimeException e) {
			Log.log.error(Log.stackTrace(e));
		}
		// Window updates go to the event thread; processing is cleared even when the scan failed.
		SwingUtilities.invokeLater(() -> {
			owner.processing = false;
			owner.log(collected.size() + " / " + folder);
			owner.setItems(collected, folder);
		});
	}
}
