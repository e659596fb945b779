package unnamed;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.function.Function;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Copies image entries (each with its layers and sidecar, see {@link EntryCloser#process}) on the
 * executor of the window that started it, and shows how far it got.
 * <p>
 * Started by a {@link CopyProgressFrame}, it asks for the folder to copy from and the folder to copy
 * into, and copies every image entry found under the first into the second (each in a folder named
 * after the folder it lies in). Started by an {@link UpdateWindow}, it copies the given entries, each
 * into its own output folder.
 */
class CopyTask implements Runnable {
	final CopyProgressFrame owner;
	private final JFrame frame;
	final UpdateWindow window;
	private final List<EntryCloser> entries;

	CopyTask(final CopyProgressFrame owner, final JFrame frame) {
		this.owner = owner;
		this.frame = frame;
		this.window = null;
		this.entries = null;
	}

	CopyTask(final UpdateWindow window, final List<EntryCloser> entries) {
		this.owner = null;
		this.frame = window.frame;
		this.window = window;
		this.entries = entries;
	}

	public void run() {
		// Started from an update window: the entries are given, each goes to its own output
		// folder, and no dialog is shown.
		if (window != null) {
			copy(entries, entry -> entry.getOutputDir(), UpdateWindow.threadPool);
			return;
		}
		owner.progressBar.setValue(0);
		status("Choose the folder to copy from");
		final File source = owner.chooseFolder();
		// Cancelling the chooser, or picking something that is not a folder, ends the task with no
		// message.
		if (source == null || !source.isDirectory())
			return;
		status("Choose the folder to copy into");
		final File target = owner.chooseFolder();
		if (target == null || !target.isDirectory())
			return;
		status("Looking for images in " + source);
		final List<EntryCloser> found = ImageFileProcessor.scanFiles(source, ScanMode.BOTH);
		if (found.isEmpty()) {
			JOptionPane.showMessageDialog(frame, "No images found in " + source);
			return;
		}
		final int failed = copy(found, entry -> target.toPath(), CopyProgressFrame.executor);
		JOptionPane.showMessageDialog(frame, failed == 0 ? "Copied " + found.size() + " images"
				: failed + " of " + found.size() + " images could not be copied");
	}

	/**
	 * Copies the entries, each into the folder {@code targetOf} gives, as jobs on the executor, and
	 * reports their progress until all are done.
	 *
	 * @return how many entries could not be copied
	 */
	private int copy(final List<EntryCloser> list, final Function<EntryCloser, Path> targetOf,
			final ExecutorService executor) {
		final long startTime = Log.startTime();
		final int total = list.size();
		// Only the folder-to-folder copy asks for subfolders.
		final boolean subfolders = window == null;
		final List<Future<Boolean>> futures = new ArrayList<>();
		for (final EntryCloser entry : list) {
			futures.add(executor.submit(() -> {
				try {
					return entry.process(targetOf.apply(entry).toString(), "", true, subfolders, true, false, null,
							null, 0);
				} catch (Exception ex) {
					Log.log.error("Cannot copy " + entry.getPath() + ": " + Log.describe(ex));
					return false;
				}
			}));
		}
		int failed = 0;
		// The poll removes from a copy, so the count below can still go through every future.
		final List<Future<Boolean>> running = new ArrayList<>(futures);
		// Polled every half second on this thread. Entries that failed count as done in the
		// status.
		while (true) {
			running.removeIf(Future::isDone);
			final int done = total - running.size();
			status(String.format("Copied %d of %d", done, total));
			// An empty list shows as complete rather than dividing by zero.
			progress(total == 0 ? 1.0F : (float) done / total);
			if (running.isEmpty())
				break;
			try {
				Thread.sleep(500);
			} catch (InterruptedException ex) {
				Log.log.debug(Log.describe(ex));
				Thread.currentThread().interrupt();
				break;
			}
		}
		for (final Future<Boolean> future : futures) {
			try {
				// A job not finished, a false result, or an exception from get each count as one
				// failure.
				if (!future.isDone() || !future.get())
					failed++;
			} catch (Exception ex) {
				failed++;
			}
		}
		Log.logElapsed("Copy", startTime);
		return failed;
	}

	private void status(final String text) {
		if (window != null)
			window.setStatus(text);
		else
			owner.statusLabel.setText(text);
	}

	private void progress(final float share) {
		// The frame's bar runs 0 to 1000 and the update window's 0 to 100, so a share of 0.5 sets
		// 500 or 50. An update window without a frame shows no progress.
		if (window == null)
			owner.progressBar.setValue((int) (1000.0F * share));
		else if (window.frame != null)
			window.progressBar.setValue((int) (100.0F * share));
	}
}
