package unnamed;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Spliterator;
import java.util.function.Consumer;

/**
 * Hands on the points a codec reads from a buffer; its size is the number of whole records left
 * in the buffer. The points come one after the other (it does not split).
 */
class PointSpliterator implements Spliterator<Candidate> {
	private final StandardCodec codec;
	private final Iterator<Candidate> points;
	private final ByteBuffer buffer;

	PointSpliterator(StandardCodec codec, Iterator<Candidate> points, ByteBuffer buffer) {
		this.codec = codec;
		this.points = points;
		this.buffer = buffer;
	}

	@Override
	public boolean tryAdvance(Consumer<? super Candidate> action) {
		if (!points.hasNext()) {
			return false;
		}
		action.accept(points.next());
		return true;
	}

	@Override
	public Spliterator<Candidate> trySplit() {
		// Never splits, so a parallel stream reads the points one after another.
		return null;
	}

	@Override
	public long estimateSize() {
		// Counts whole records left; e.g. 100 bytes at 20 bytes a record give 5, and a partial
		// record is not counted.
		return buffer.remaining() / codec.getSize();
	}

	@Override
	public int characteristics() {
		// Not SIZED: the size is estimated from the buffer, not from the iterator.
		return ORDERED | NONNULL;
	}
}
