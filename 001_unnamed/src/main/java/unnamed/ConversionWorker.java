package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Converts the image converter's entries on the number of threads asked for, showing the
 * progress in the window until every entry is done.
 */
class ConversionWorker implements Runnable {
	final ImageConverterFrame owner;
	final int threadCount;
	final List<EntryCloser> entries;

	ConversionWorker(ImageConverterFrame owner, int threadCount, List<EntryCloser> entries) {
		this.owner = owner;
		// Always at least one thread.
		this.threadCount = Math.max(1, threadCount);
		this.entries = entries;
	}

	@Override
	public void run() {
		// With nothing to convert, the button is enabled again and processing is never set.
		if (entries == null || entries.isEmpty()) {
			owner.startButton.setEnabled(true);
			return;
		}
		owner.processing = true;
		owner.totalTasks = entries.size();
		ExecutorService pool = Executors.newFixedThreadPool(threadCount);
		try {
			List<Future<Boolean>> futures = new ArrayList<>();
			for (EntryCloser entry : entries)
				futures.add(pool.submit(() -> ImageConverterFrame.convertItem(entry, owner.logConsumer)));
			// This waits for every entry before shutdown. The finally block re-enables the button
			// even if waiting throws.
			owner.waitForTasks(futures);
		} finally {
			pool.shutdown();
			owner.startButton.setEnabled(true);
		}
	}
}
