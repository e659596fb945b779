package unnamed;

import java.io.File;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

/**
 * Measures, off the event thread, the space the run of the scan window needs for the archives of
 * its input folder: their sizes are added up into the space the output folder and the backup
 * folder need. Tells the share of archives measured; when done it leaves the window and checks
 * the disk space again.
 */
class TrackerThread extends Thread {
	final MainFrame5 owner;
	private final Consumer<Double> progressReceiver;

	TrackerThread(MainFrame5 owner, Consumer<Double> progressReceiver) {
		super("archive tracker");
		this.owner = owner;
		this.progressReceiver = progressReceiver;
		// A daemon thread, so an unfinished measuring does not keep the program from exiting.
		setDaemon(true);
	}

	@Override
	public void run() {
		List<File> files = owner.inputFiles;
		long total = 0;
		int done = 0;
		for (File file : files) {
			total += file.length();
			done++;
			// The share measured runs from 0 to 1; for example, 3 of 4 archives gives 0.75. It is
			// reported on this thread, not the event thread. An empty list reports nothing and
			// gives a total of 0.
			progressReceiver.accept((double) done / files.size());
		}
		long needed = total;
		// The owner's fields are set on the event thread, where the window reads them.
		SwingUtilities.invokeLater(() -> {
			owner.outputSpace = needed;
			owner.backupSpace = needed;
			owner.trackerThread = null;
			owner.updateStatusText();
			owner.refreshValidation();
		});
	}
}
