package unnamed;

import geometry.Matrix4;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Spliterator;

/**
 * The binary form of the points of a point cloud: the layout of a point record, its size, and
 * the reading (and for some forms the writing) of the records.
 */
public interface Codec {

	/** The identity transform a shape starts from. */
	static Matrix4 identity() {
		// A new matrix each call, so callers may change it freely.
		Matrix4 m = new Matrix4();
		m.setIdentity();
		return m;
	}

	CodecType getType();

	PointLayout getLayout();

	/** The size in bytes of one point record. */
	int getSize();

	/** The size of one point in a cache buffer: that of its record. */
	default int pointSize() {
		// A codec whose cache form differs from its record must override this.
		return getSize();
	}

	boolean hasNormal();

	boolean hasFlag();

	/** Whether the codec reads the records itself; otherwise {@link #asProjected()} reads them. */
	boolean isBlocked();

	/** The codec that reads the records field by field; a codec that reads them itself is its own. */
	default Codec asProjected() {
		return this;
	}

	FileNode getFilter();

	Codec withFilter(FileNode filter);

	/** Reads one point from the stream; false at the end. A codec that only reads buffers refuses. */
	default boolean readPoint(DataInputStream in, MutablePoint target) throws IOException {
		throw new UnsupportedOperationException(getType() + " reads points from buffers only");
	}

	/** Reads the next record of the buffer into the point; false when the buffer holds no whole record. */
	default boolean read(ByteBuffer buffer, MutablePoint point) throws IOException {
		// A partial record at the end stays in the buffer, unread.
		if (buffer.remaining() < getSize()) {
			return false;
		}
		// Copied out so readPoint cannot read past one record.
		byte[] record = new byte[getSize()];
		buffer.get(record);
		// readPoint's default throws, so a codec must override this or readPoint.
		return readPoint(new DataInputStream(new java.io.ByteArrayInputStream(record)), point);
	}

	/** Writes one point; a codec that only reads refuses. */
	default void writePoint(DataOutputStream out, Candidate point) throws IOException {
		throw new UnsupportedOperationException(getType() + " does not write points");
	}

	Iterator<Candidate> readPoints(int count, ByteBuffer buffer);

	Spliterator<Candidate> spliterator(ByteBuffer buffer);
}
