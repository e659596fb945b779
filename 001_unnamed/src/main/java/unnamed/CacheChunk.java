package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Map;

/**
 * A reusable buffer of point records on their way from a source file into the index: a batch
 * fills it (in the codec's record form), a worker finds the node of the tree each point falls in,
 * and the queue consumer drains the records into the memory cache of their nodes. Chunks are
 * pooled: a drained chunk is reset and taken again.
 */
public class CacheChunk {
	/** The name of the source the records were read from. */
	String name;
	/** The records; once filled, read from position 0 to the limit. */
	final ByteBuffer data;
	private final int capacity;
	/** Reading the source failed before any point of this chunk. */
	boolean failed;
	/** Reading the source stopped early: the chunk holds the points read before the failure. */
	boolean partial;
	private int count;
	private int recordSize;
	private final double[] coordinates;
	private final Fetcher[] targets;
	private int total;
	private int remaining;

	/**
	 * @param name     the source's name
	 * @param data     the buffer for the records
	 * @param capacity the number of points it takes
	 */
	public CacheChunk(String name, ByteBuffer data, int capacity) {
		this.name = name;
		this.data = data;
		this.capacity = capacity;
		this.coordinates = new double[3 * capacity];
		this.targets = new Fetcher[capacity];
	}

	/** Empties the chunk for its next use. */
	public void reset() {
		data.clear();
		name = "";
		failed = false;
		partial = false;
		count = 0;
		total = 0;
		remaining = 0;
		Arrays.fill(targets, null);
	}

	public boolean isFull() {
		return count >= capacity;
	}

	public int size() {
		return count;
	}

	/** Adds the point as one record of the codec; false when the chunk is full. */
	boolean put(Candidate point, Codec codec) throws IOException {
		if (isFull()) {
			return false;
		}
		ByteArrayOutputStream record = new ByteArrayOutputStream(codec.pointSize());
		codec.writePoint(new DataOutputStream(record), point);
		if (record.size() > data.remaining()) {
			return false;
		}
		data.put(record.toByteArray());
		recordSize = record.size();
		coordinates[3 * count] = point.getX();
		coordinates[3 * count + 1] = point.getY();
		coordinates[3 * count + 2] = point.getZ();
		count++;
		return true;
	}

	/** Ends the filling: the records are read from the start. */
	void finish() {
		data.flip();
		total = data.remaining();
	}

	double getX(int index) {
		return coordinates[3 * index];
	}

	double getY(int index) {
		return coordinates[3 * index + 1];
	}

	double getZ(int index) {
		return coordinates[3 * index + 2];
	}

	/** Sets the node the point at the index goes to (null: it falls in none). */
	void assign(int index, Fetcher target) {
		targets[index] = target;
	}

	/**
	 * Moves the records into the cache entries of their nodes (made where a node has none yet);
	 * records of points in no node stay behind.
	 *
	 * @param cache  the memory cache, one entry per node
	 * @param buffer room for the records of a whole chunk
	 * @return the number of bytes moved
	 */
	public int drainTo(Map<Fetcher, CachedEntry> cache, byte[] buffer) {
		int length = data.remaining();
		data.get(buffer, 0, length);
		int drained = 0;
		for (int i = 0; i < count; i++) {
			Fetcher target = targets[i];
			if (target == null) {
				continue;
			}
			cache.computeIfAbsent(target, CachedEntry::new).append(buffer, i * recordSize, recordSize, 1);
			drained += recordSize;
		}
		remaining = length - drained;
		return drained;
	}

	/** The bytes of records left behind by the last drain. */
	public int getRemaining() {
		return remaining;
	}

	/** The bytes of records the chunk was filled with. */
	public int getTotal() {
		return total;
	}

	/**
	 * Writes the records held in the entry for the node (to the stream, or appended to the node's
	 * file where none is given) and drops them from memory.
	 */
	public static void evict(Fetcher target, OutputStream out, CachedEntry entry) throws IOException {
		if (entry.getSize() == 0) {
			return;
		}
		if (out != null) {
			entry.writeTo(out);
		} else {
			try (OutputStream file = new FileOutputStream(target.getFile(), true)) {
				entry.writeTo(file);
			}
		}
		entry.clear();
	}
}
