package unnamed;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Spliterator;
import java.util.Spliterators;

/**
 * A record form for the index tests: x, y, z as floats and, where asked, the intensity as an int
 * after them (MutableExtendedPoint keeps no intensity). The first commit's codecs can't load in a
 * test: their string tables are empty.
 */
final class XyzRecordCodec implements Codec {
    private final boolean withIntensity;

    XyzRecordCodec(boolean withIntensity) {
        this.withIntensity = withIntensity;
    }

    @Override
    public CodecType getType() {
        return CodecType.XYZ;
    }

    @Override
    public PointLayout getLayout() {
        return null;
    }

    @Override
    public int getSize() {
        // Three 4-byte floats make 12 bytes; the int intensity after them adds 4.
        return withIntensity ? 16 : 12;
    }

    @Override
    public boolean hasNormal() {
        return false;
    }

    @Override
    public boolean hasFlag() {
        return false;
    }

    @Override
    public boolean isBlocked() {
        return true;
    }

    @Override
    public FileNode getFilter() {
        return null;
    }

    @Override
    public Codec withFilter(FileNode filter) {
        return this;
    }

    @Override
    public Iterator<Candidate> readPoints(int count, ByteBuffer buffer) {
        return new Iterator<>() {
            @Override
            public boolean hasNext() {
                // Reading stops once less than a whole record is left, so trailing bytes stay
                // unread. The count argument plays no part.
                return buffer.remaining() >= getSize();
            }

            @Override
            public Candidate next() {
                MutableExtendedPoint point = new MutableExtendedPoint();
                // Java evaluates arguments left to right, so the three floats are read in x, y, z
                // order.
                point.setPosition(buffer.getFloat(), buffer.getFloat(), buffer.getFloat());
                if (withIntensity) {
                    // The intensity follows the position in the record, so it must be read after
                    // it.
                    point.setIntensity(buffer.getInt());
                }
                return point;
            }
        };
    }

    @Override
    public Spliterator<Candidate> spliterator(ByteBuffer buffer) {
        // This spliterator declares an unknown size and no characteristics. It consumes the
        // caller's buffer as it goes.
        return Spliterators.spliteratorUnknownSize(readPoints(1, buffer), 0);
    }
}
