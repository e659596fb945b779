package unnamed;

import java.util.concurrent.CountDownLatch;

/**
 * A worker of the pipeline: takes the chunks the batches filled, finds the node of the index tree
 * each point falls in, and hands the chunk on to the queue consumer, until the pipeline is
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
					if (owner.hasFailed() || owner.finishedCount.get() >= owner.totalCount.get()) {
						return;
					}
					Thread.sleep(10);
					continue;
				}
				route(chunk);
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

	private void route(CacheChunk chunk) {
		int recordSize = chunk.size() == 0 ? 0 : chunk.getTotal() / chunk.size();
		for (int i = 0; i < chunk.size(); i++) {
			Fetcher target = owner.client.locate(chunk.getX(i), chunk.getY(i), chunk.getZ(i));
			chunk.assign(i, target);
			if (target == null) {
				skippedBytes += recordSize;
			} else {
				totalBytes += recordSize;
				if (target.getFile().exists()) {
					storedBytes += recordSize;
				}
			}
		}
	}
}
