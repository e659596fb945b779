package unnamed;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Map;

import cloud.Batch;

/**
 * A reusable buffer of point records on their way from a source file into the tree of a point-cloud load
 * (PointCloudLoader; 001's twin is CacheChunk): the cache fills it with records of three float
 * coordinates, the queue consumer distributes them into the batches of the leaves they fall in. Chunks are
 * pooled: a distributed chunk is reset and taken again.
 */
public class Chunk {

	/** The name of the source the records were read from. */
	public String name;
	/** The first chunk of its source. */
	public boolean first;
	/** The last chunk of its source. */
	public boolean last;
	final ByteBuffer data;
	private final int capacity;
	private final int pointSize;
	/** The root of the tree the records are put in. */
	public Leaf root;
	private int count;
	private int total;
	private int written;

	/**
	 * @param name     the source's name
	 * @param data     the buffer for the records
	 * @param capacity the number of points it takes
	 */
	public Chunk(String name, ByteBuffer data, int capacity) {
		this.name = name;
		this.data = data;
		this.capacity = capacity;
		// Record stride from the buffer: e.g. 12,000 bytes for 1000 points gives 12; a larger
		// stride leaves padding after the three floats.
		this.pointSize = data.capacity() / capacity;
	}

	/** Empties the chunk for its next use. */
	public void reset() {
		data.clear();
		// Empty, not null, so code reading the name after a reset gets a string.
		name = "";
		first = false;
		last = false;
		count = 0;
		total = 0;
		written = 0;
	}

	/** Adds a point; false when the chunk is full. */
	public boolean put(double x, double y, double z) {
		if (count >= capacity) {
			return false;
		}
		int start = data.position();
		data.putFloat((float) x).putFloat((float) y).putFloat((float) z);
		// Moves to the next record's start, so records stay pointSize apart even when pointSize is
		// above 12.
		data.position(start + pointSize);
		count++;
		return true;
	}

	/** Ends the filling: the records are read from the start. */
	public void finish() {
		data.flip();
		// The filled bytes, e.g. 1000 points of 12 bytes give 12000.
		total = data.remaining();
	}

	/**
	 * Puts each record into the batch of the leaf it falls in (made where the leaf has none yet); records
	 * of points outside the tree are left.
	 *
	 * @param buffer room for the records of a whole chunk
	 * @return the bytes of the records left
	 */
	public int distribute(Map<Leaf, Batch> batches, byte[] buffer) {
		int length = data.remaining();
		// Copies every remaining record into buffer, which must hold at least length bytes.
		data.get(buffer, 0, length);
		ByteBuffer records = ByteBuffer.wrap(buffer, 0, length);
		written = 0;
		// A trailing piece shorter than pointSize is not read.
		for (int offset = 0; offset + pointSize <= length; offset += pointSize) {
			Leaf leaf = root.locate(records.getFloat(offset), records.getFloat(offset + 4), records.getFloat(offset + 8));
			// Points outside the tree are skipped and counted in the returned left-over bytes.
			if (leaf == null) {
				continue;
			}
			// A leaf's batch is made on its first record.
			batches.computeIfAbsent(leaf, Batch::new).append(buffer, offset, pointSize);
			leaf.addPoints(1);
			written += pointSize;
		}
		// E.g. 12000 bytes read and 11976 placed give 24: two points outside.
		return length - written;
	}

	/** The bytes of records the last distribution put into batches. */
	public int writtenBytes() {
		return written;
	}

	/** The bytes of records the chunk was filled with. */
	public int totalBytes() {
		return total;
	}

	/**
	 * Writes the records held in the batch of the leaf (to the stream, or appended to the leaf's file where
	 * none is given) and drops them from memory.
	 */
	public static void flush(Leaf leaf, OutputStream out, Batch batch) throws IOException {
		// An empty batch neither opens the file nor writes.
		if (batch.size() == 0) {
			return;
		}
		if (out != null) {
			batch.writeTo(out);
		} else {
			// true opens the leaf's file for appending, so earlier flushes stay; the try closes
			// it.
			try (OutputStream file = new FileOutputStream(leaf.dataFile(), true)) {
				batch.writeTo(file);
			}
		}
		// Cleared only after the write succeeds; an IOException leaves the records in the batch.
		batch.clear();
	}
}
