package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * A reusable buffer of point records on their way from a source file into the index: a batch
 * fills it (in the codec's record form), a worker finds the node of the tree each point falls in
 * and groups the records by node, and the queue consumer drains the records into the memory cache
 * of their nodes. Chunks are
 * pooled: a drained chunk is reset and taken again.
 */
public class CacheChunk {
	/** The name of the source the records were read from. */
	String name;
	/** The records; once filled, read from position 0 to the limit. */
	final ByteBuffer data;
	/**
	 * Counts points, not bytes; put also stops when the buffer's bytes run out first.
	 */
	private final int capacity;
	/** The records could not be given their nodes. */
	boolean failed;
	/** Reading the source stopped early: the chunk holds the last points read before the failure. */
	boolean partial;
	private int count;
	private int total;
	private int remaining;
	/** The records of each node, one after the other in the buffer, once the chunk is grouped. */
	private final List<Run> runs = new ArrayList<>();

	/** The records of one node: where they start in the buffer, their bytes and their number. */
	private record Run(Fetcher target, int offset, int length, int points) {
	}

	/**
	 * @param name     the source's name
	 * @param data     the buffer for the records
	 * @param capacity the number of points it takes
	 */
	public CacheChunk(String name, ByteBuffer data, int capacity) {
		this.name = name;
		this.data = data;
		this.capacity = capacity;
	}

	/** Empties the chunk for its next use. */
	public void reset() {
		data.clear();
		// After a reset the name is "", not null.
		name = "";
		failed = false;
		partial = false;
		count = 0;
		total = 0;
		remaining = 0;
		runs.clear();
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
		// The record goes to a scratch stream first, so one that does not fit leaves the buffer
		// unchanged and the count is not raised.
		ByteArrayOutputStream record = new ByteArrayOutputStream(codec.pointSize());
		codec.writePoint(new DataOutputStream(record), point);
		if (record.size() > data.remaining()) {
			return false;
		}
		data.put(record.toByteArray());
		count++;
		return true;
	}

	/** Ends the filling: the records are read from the start. */
	void finish() {
		// After the flip the records run from 0 to the limit; total keeps the filled size for
		// getRemaining.
		data.flip();
		total = data.remaining();
	}

	/**
	 * Reads the records with the codec and puts those of each node one after the other, the node
	 * given by {@code locate} (null: the point falls in none, its record is dropped).
	 *
	 * @return the number of bytes of the records dropped
	 */
	int group(Codec codec, Function<Candidate, Fetcher> locate) throws IOException {
		// A LinkedHashMap keeps nodes in the order their first point was read, and the runs are
		// laid out in that order.
		Map<Fetcher, ByteArrayOutputStream> groups = new LinkedHashMap<>();
		Map<Fetcher, Integer> points = new HashMap<>();
		byte[] record = new byte[codec.pointSize()];
		MutablePoint3D point = new MutablePoint3D();
		int dropped = 0;
		// A trailing record shorter than pointSize stays unread. codec.read must move the position
		// on by one record, or the loop never ends.
		while (data.remaining() >= record.length) {
			int start = data.position();
			if (!codec.read(data, point)) {
				break;
			}
			// The absolute get copies the record as read without moving the position.
			data.get(start, record);
			Fetcher target = locate.apply(point);
			if (target == null) {
				dropped += record.length;
				continue;
			}
			groups.computeIfAbsent(target, t -> new ByteArrayOutputStream()).write(record);
			points.merge(target, 1, Integer::sum);
		}
		// The grouped records overwrite the buffer from the start; dropped ones are left out, so
		// they never take more room than was read.
		data.clear();
		runs.clear();
		for (Map.Entry<Fetcher, ByteArrayOutputStream> group : groups.entrySet()) {
			byte[] bytes = group.getValue().toByteArray();
			// The offset is the position before the put: runs of 60 and 40 bytes start at 0 and at
			// 60.
			runs.add(new Run(group.getKey(), data.position(), bytes.length, points.get(group.getKey())));
			data.put(bytes);
		}
		data.flip();
		return dropped;
	}

	/**
	 * Moves the grouped records into the cache entries of their nodes (made where a node has none
	 * yet).
	 *
	 * @param cache  the memory cache, one entry per node
	 * @param buffer room for the records of a whole chunk
	 * @return the number of bytes moved
	 */
	public int drainTo(Map<Fetcher, CachedEntry> cache, byte[] buffer) {
		// The buffer must hold at least the grouped bytes, or the get throws; the run offsets then
		// index it directly, as the data started at 0.
		int length = data.remaining();
		data.get(buffer, 0, length);
		int drained = 0;
		for (Run run : runs) {
			cache.computeIfAbsent(run.target(), CachedEntry::new).append(buffer, run.offset(), run.length(), run.points());
			drained += run.length();
		}
		// With 1000 bytes filled and 900 drained, 100 remain, those of points in no node.
		remaining = total - drained;
		return drained;
	}

	/** The bytes of records the last drain did not move (those of points in no node). */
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
		// An empty entry writes nothing and opens no file.
		if (entry.getSize() == 0) {
			return;
		}
		if (out != null) {
			entry.writeTo(out);
		} else {
			// Appends, so the records follow those already in the node's file.
			try (OutputStream file = new FileOutputStream(target.getFile(), true)) {
				entry.writeTo(file);
			}
		}
		// Cleared only once the write has gone through; if it throws, the records stay in memory.
		entry.clear();
	}
}
