package unnamed;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Iterator;

/**
 * The reading of one source entry into cache chunks: each call of {@link #process} fills one chunk
 * from the pool with the next points of the entry and hands it to the pipeline's workers.
 */
public class Batch {
	private final Downloader owner;
	private final Entry entry;
	final String name;
	long totalBytes;
	long skippedBytes;
	private long pointsRead;

	public Batch(Downloader owner, Entry entry) {
		this.owner = owner;
		this.entry = entry;
		this.name = entry.getName();
	}

	/**
	 * Fills a chunk with the next points (those the pipeline's filter keeps).
	 *
	 * @return true when the entry has no more points
	 * @throws RetryException when the pool has no free chunk yet
	 */
	public boolean process(Iterator<Candidate> candidates) throws RetryException, IOException {
		CacheChunk chunk = IndexBuilder.takeChunk(owner.seeds);
		if (chunk == null) {
			// Thrown before any candidate is taken, so the same iterator can be passed again
			// later.
			throw new RetryException(name);
		}
		chunk.name = name;
		Codec codec = owner.config.codec;
		try {
			while (!chunk.isFull() && candidates.hasNext()) {
				Candidate point = candidates.next();
				// Points the filter drops are counted too, so progress() covers them.
				pointsRead++;
				if (owner.filter != null && !owner.filter.test(point)) {
					skippedBytes += codec.pointSize();
					continue;
				}
				chunk.put(point, codec);
				totalBytes += codec.pointSize();
			}
		} catch (UncheckedIOException e) {
			// the entry cannot be read further: the points read so far go on, marked as a part of the entry
			Log.log.error(name + ": " + e.getMessage());
			Log.log.debug(Log.stackTrace(e));
			// Finished before its size is checked. An empty chunk goes back to the pool instead of
			// to the workers.
			chunk.finish();
			if (chunk.size() > 0) {
				chunk.partial = true;
				owner.enqueue(chunk);
			} else {
				IndexBuilder.returnChunk(owner.seeds, Integer.MAX_VALUE, chunk);
			}
			// A read error ends the entry: it reports no more points.
			return true;
		}
		chunk.finish();
		if (chunk.size() > 0) {
			owner.enqueue(chunk);
		} else {
			IndexBuilder.returnChunk(owner.seeds, Integer.MAX_VALUE, chunk);
		}
		// False when the chunk filled while points remain.
		return !candidates.hasNext();
	}

	/** The part of the entry's points read so far, 0 to 1 (0 while its count is unknown). */
	public float progress() {
		long count = entry.getPointCount();
		// 250 of 1000 points gives 0.25; reading more than the stated count still gives at most 1.
		return count > 0 ? Math.min(1.0f, (float) pointsRead / count) : 0.0f;
	}
}
