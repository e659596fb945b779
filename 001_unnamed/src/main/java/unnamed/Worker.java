package unnamed;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

/**
 * A worker of the pipeline: takes the chunks the batches filled, finds the node of the index tree
 * each point falls in (grouping the records by node), and hands the chunk on to the queue consumer, until the pipeline is
 * finished or has failed.
 */
public class Worker implements Runnable {
	private final Downloader owner;
	private final CountDownLatch latch;
	/** Bytes of records given a node. */
	long totalBytes;
	/** Bytes of records given a node whose file is already on disk. */
	long storedBytes;
	/** Bytes of records outside the tree. */
	long skippedBytes;
	int chunkCount;
	int requestCount;

	public Worker(Downloader owner, CountDownLatch latch) {
		this.owner = owner;
		this.latch = latch;
	}

	@Override
	public void run() {
		try {
			while (true) {
				requestCount++;
				CacheChunk chunk = owner.ready.poll();
				if (chunk == null) {
					// An empty queue alone does not end the worker; it stops only once every batch
					// is finished or the run has failed.
					if (owner.hasFailed() || owner.finishedCount.get() >= owner.totalCount.get()) {
						return;
					}
					// Waits briefly before polling again rather than spinning.
					Thread.sleep(10);
					continue;
				}
				try {
					route(chunk);
				} catch (IOException e) {
					Log.log.error(Log.stackTrace(e));
					// A chunk that could not be routed is still passed on, marked failed, and the
					// finish check still runs.
					chunk.failed = true;
				}
				owner.pending.offer(chunk);
				chunkCount++;
				owner.checkFinished();
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} finally {
			latch.countDown();
		}
	}

	private void route(CacheChunk chunk) throws IOException {
		int bytes = chunk.getTotal();
		int dropped = chunk.group(owner.config.codec, point -> {
			Fetcher target = owner.client.locate(point.getX(), point.getY(), point.getZ());
			if (target != null && target.getFile().exists()) {
				storedBytes += owner.config.codec.pointSize();
			}
			return target;
		});
		skippedBytes += dropped;
		// For example, a chunk of 1000 bytes with 200 dropped adds 200 to the skipped bytes and
		// 800 to the total.
		totalBytes += bytes - dropped;
	}
}
