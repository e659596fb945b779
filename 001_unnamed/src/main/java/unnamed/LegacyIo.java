package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Reads and writes the points of the legacy octree format: records of {@link LegacyCodec#HEADER_SIZE}
 * bytes, the position in signed millimetres (three integers), intensity and colour (four bytes)
 * and the source id (an integer); a block may start with the format's signature.
 */
final class LegacyIo {
	private LegacyIo() {
	}

	/** Decodes the record at the offset into the point; null when the bytes don't hold a whole record. */
	static MutablePoint readPoint(byte[] record, int offset, MutablePoint target) {
		// The record is measured from the offset, so a short tail yields null instead of an
		// exception.
		if (record.length - offset < LegacyCodec.HEADER_SIZE) {
			return null;
		}
		// A wrapped buffer is big-endian, the order DataOutputStream uses in writePoint.
		ByteBuffer buffer = ByteBuffer.wrap(record, offset, LegacyCodec.HEADER_SIZE);
		target.setPosition(buffer.getInt() * 0.001f, buffer.getInt() * 0.001f, buffer.getInt() * 0.001f);
		target.setIntensity(buffer.get() & 0xff);
		target.setColorBytes(buffer.get(), buffer.get(), buffer.get(), (byte) -1);
		target.setAttribute(buffer.getInt());
		return target;
	}

	/** Writes the point as one record; a plain point has no colour, its colour bytes are 0. */
	static void writePoint(DataOutputStream out, Candidate point) throws IOException {
		// Rounds to the nearest millimetre, so 2.5 is written as 2500.
		out.writeInt((int) Math.round(point.getX() * 1000));
		out.writeInt((int) Math.round(point.getY() * 1000));
		out.writeInt((int) Math.round(point.getZ() * 1000));
		out.writeByte(point.getIntensity());
		// The three colour bytes are always written as zero.
		out.write(new byte[3]);
		out.writeInt(point.getIndex());
	}

	/** The points of the block, every {@code step}-th record, after the signature when the block starts with it. */
	static Iterator<Candidate> readPoints(int step, ByteBuffer buffer, String signature) {
		byte[] mark = signature.getBytes(StandardCharsets.US_ASCII);
		// The signature is passed over only when the block starts with it. An empty signature
		// skips nothing, and a block without it is read from its first byte.
		if (mark.length > 0 && buffer.remaining() >= mark.length) {
			byte[] start = new byte[mark.length];
			// Reading through a duplicate peeks at the bytes without moving the buffer's position.
			buffer.duplicate().get(start);
			if (Arrays.equals(start, mark)) {
				buffer.position(buffer.position() + mark.length);
			}
		}
		return new Iterator<Candidate>() {
			@Override
			public boolean hasNext() {
				return buffer.remaining() >= LegacyCodec.HEADER_SIZE;
			}

			@Override
			public Candidate next() {
				if (!hasNext()) {
					throw new NoSuchElementException();
				}
				byte[] record = new byte[LegacyCodec.HEADER_SIZE];
				buffer.get(record);
				// Each call returns a new point, so callers may keep the points.
				MutableExtendedPoint point = new MutableExtendedPoint();
				readPoint(record, 0, point);
				// Skips step - 1 records. With step 4, records 0, 4 and 8 are read. Clamping to
				// the limit makes a short tail end the iteration.
				buffer.position(Math.min(buffer.limit(), buffer.position() + (step - 1) * LegacyCodec.HEADER_SIZE));
				return point;
			}
		};
	}
}
