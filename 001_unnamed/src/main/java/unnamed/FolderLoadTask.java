package unnamed;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

/**
 * Scans the copy tool's source folder in the background: collects its image entries into the
 * collection's list, shows the progress on the collection's panel, then counts the entries by
 * kind and shows how many were found.
 */
class FolderLoadTask extends SwingWorker<List<EntryCloser>, Void> {
	final FileCollection owner;
	final List<EntryCloser> items;
	final File root;

	FolderLoadTask(FileCollection owner, List<EntryCloser> items, File root) {
		this.owner = owner;
		this.items = items;
		this.root = root;
		// The callback may be null; then the progress goes unreported.
		if (owner.callback != null) {
			addPropertyChangeListener(owner.callback);
		}
	}

	@Override
	protected List<EntryCloser> doInBackground() {
		// Cleared first so a rescan does not append to the last list.
		items.clear();
		// The fraction from 0 to 1 becomes a percentage, capped at 100 because setProgress rejects
		// larger values.
		owner.scanFiles(root, items, (fraction, count) -> setProgress(Math.min(100, Math.round(fraction * 100))));
		return items;
	}

	@Override
	protected void done() {
		try {
			get();
		} catch (InterruptedException e) {
			// The interrupt flag is restored and the status is left unchanged.
			Thread.currentThread().interrupt();
			return;
		} catch (ExecutionException e) {
			Log.log.error(Log.stackTrace(e.getCause()));
			owner.statusLabel.setText(String.valueOf(e.getCause().getMessage()));
			return;
		}
		// done runs on the event dispatch thread, where the labels may be changed.
		owner.recount();
		owner.count = items.size();
		owner.statusLabel.setText(String.valueOf(owner.count));
		owner.statusLabel.setForeground(Palette.textColor);
		owner.parent.updateSizeEstimate();
	}
}
