package cloud;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import unnamed.Leaf;

/**
 * Point records of one leaf of a point-cloud load held in memory until they are written out (001's twin
 * is CachedEntry). Batches order by size, the largest first, the order the load flushes them in. (Not
 * the build's unnamed.Batch.)
 */
public class Batch implements Comparable<Batch> {

	private final Leaf leaf;
	private final ByteArrayOutputStream data = new ByteArrayOutputStream();

	public Batch(Leaf leaf) {
		this.leaf = leaf;
	}

	/** Adds the records of {@code length} bytes. */
	public synchronized void append(byte[] records, int offset, int length) {
		// Synchronized so appends and writeTo on different threads do not interleave.
		data.write(records, offset, length);
	}

	/** The bytes held. */
	public synchronized int size() {
		return data.size();
	}

	public Leaf leaf() {
		return leaf;
	}

	public synchronized void writeTo(OutputStream out) throws IOException {
		data.writeTo(out);
	}

	/** Drops the records held, once written. */
	public synchronized void clear() {
		data.reset();
	}

	@Override
	public int compareTo(Batch other) {
		// The order is reversed so the largest batch comes first. Sizes are read when compared, so
		// a batch that grows inside a sorted collection keeps its old place.
		return Integer.compare(other.size(), size());
	}
}
