package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Point records of one node of the index tree held in memory until they are written out.
 * Entries order by size, the smallest first.
 */
public class CachedEntry implements Comparable<CachedEntry> {
	private final Fetcher source;
	private final ByteArrayOutputStream data = new ByteArrayOutputStream();

	public CachedEntry(Fetcher source) {
		this.source = source;
		// Making an entry registers it with its node; drainTo makes at most one per node.
		source.hold(this);
	}

	/** Adds {@code points} records of {@code length} bytes in all. */
	public synchronized void append(byte[] records, int offset, int length, int points) {
		data.write(records, offset, length);
		// The node's point count grows with every append, before anything is written out.
		source.addPoints(points);
	}

	public synchronized int getSize() {
		return data.size();
	}

	public Fetcher getSource() {
		return source;
	}

	/** Writes the records held. */
	public synchronized void writeTo(OutputStream out) throws IOException {
		data.writeTo(out);
	}

	/** Drops the records held, once written. */
	synchronized void clear() {
		data.reset();
	}

	@Override
	public int compareTo(CachedEntry other) {
		// Sizes change as records arrive, so an order worked out earlier can go stale.
		return Integer.compare(getSize(), other.getSize());
	}
}
