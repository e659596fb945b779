package unnamed;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Reads the points of an octree block: records of the codec's size, one after the other from
 * the buffer's position, decoded by the codec's field readers.
 */
final class OctreeReader {
	private OctreeReader() {
	}

	/**
	 * The points of the buffer, every {@code step}-th record (1: all of them). A codec that has
	 * not made its field readers yet ({@link Codec#isBlocked()} false) makes them first.
	 */
	static Iterator<Candidate> readPoints(int step, ByteBuffer buffer, Codec codec) {
		// A codec that is not blocked reads through its projected form.
		Codec reader = codec.isBlocked() ? codec : codec.asProjected();
		int size = codec.getSize();
		return new Iterator<Candidate>() {
			@Override
			public boolean hasNext() {
				// A trailing partial record, shorter than size, is never read.
				return buffer.remaining() >= size;
			}

			@Override
			public Candidate next() {
				if (!hasNext()) {
					throw new NoSuchElementException();
				}
				MutableExtendedPoint point = new MutableExtendedPoint();
				try {
					// Reading moves the caller's buffer position, so the buffer is shared with the
					// iterator.
					reader.read(buffer, point);
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
				// This skips step - 1 records, clamped to the limit. Example: with size 16 and
				// step 4, the read ends at 16 and the skip lands at 64, which is record 4.
				buffer.position(Math.min(buffer.limit(), buffer.position() + (step - 1) * size));
				return point;
			}
		};
	}
}
