package unnamed;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

/**
 * Scans the input of the scan window off the event thread: the image entries below the folder
 * (or the one file chosen) go into the index's entry list, and the scan archives of the folder
 * become the window's input files. When done, the index sorts its entries, the window opens the
 * archives and shows what was found.
 */
class ScanWorker extends SwingWorker<List<File>, Float> {
	final EntryIndex index;
	private final List<EntryCloser> entries;
	private final File input;

	ScanWorker(EntryIndex index, List<EntryCloser> entries, File input) {
		this.index = index;
		this.entries = entries;
		this.input = input;
	}

	@Override
	protected List<File> doInBackground() {
		// Cleared before filling, so nothing from an earlier scan is left. done reads the list
		// only after the scan ends.
		entries.clear();
		List<File> archives = new ArrayList<>();
		if (input.isDirectory()) {
			// Only the share (0 to 1) is published; the count is dropped.
			index.collectFiles(input, entries, (share, count) -> publish(share));
			List<Path> paths = EntryIndex.listMatchingPaths(input);
			// A null list means no archives.
			if (paths != null)
				for (Path path : paths)
					archives.add(path.toFile());
		} else {
			// A single chosen file becomes the only entry and never yields archives.
			entries.add(new EntryCloser(input.toPath(), null));
		}
		return archives;
	}

	@Override
	protected void process(List<Float> shares) {
		// Published values arrive in batches, and only the latest share matters, scaled to
		// percent: 0.25 shows 25.
		index.progress.setProgress(100f * shares.get(shares.size() - 1));
	}

	@Override
	protected void done() {
		MainFrame5 owner = EntryIndex.getOwner(index);
		List<File> archives;
		try {
			archives = get();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return;
		} catch (ExecutionException e) {
			// A failed scan counts as finding no archives. Entries collected before the failure
			// are kept.
			Log.log.error(Log.stackTrace(e));
			archives = new ArrayList<>();
		}
		index.progress.setProgress(100f);
		// The entries are sorted only once the list is complete.
		index.rebuildIndexes();
		owner.hasFileInput = !entries.isEmpty();
		owner.hasFolderInput = !archives.isEmpty();
		owner.inputFiles = archives;
		owner.statusContainer.setVisible(owner.hasFileInput || owner.hasFolderInput);
		// The window's flags and inputFiles are set before the archives load and the status text
		// is built.
		owner.loadArchives(archives);
		owner.updateStatusText();
	}
}
