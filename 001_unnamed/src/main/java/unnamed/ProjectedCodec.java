/*
 * A view of a StandardCodec that decodes a point field by field through readers built for a given
 * filter. The constructor creates one reader per layout field, in field order, and copies size,
 * normal and flag support from the source. read applies the readers in sequence. Stream-based
 * single reads are not supported, and batch reads go through a projection of the source.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.List;

final class ProjectedCodec extends StandardCodec implements Codec {
    private final PointReader[] decoders;
    private final int cachedSize;
    private final boolean hasNormal;
    private final boolean hasFlag;
    private final StandardCodec source;

    public ProjectedCodec(StandardCodec source, FileNode filter) {
        // The filter stored in the superclass is the source's; the constructor argument is used
        // only to build the readers.
        super(source.getFilter(), source.getLayout());

        List<LayoutField> fields = source.getLayout().getFields();
        decoders = new PointReader[fields.size()];

        // The loop fills one reader per field and then sets the final fields just before
        // returning.
        for (int i = 0; true;) {
            if (i >= decoders.length) {
                cachedSize = source.getSize();
                hasNormal = source.hasNormal();
                hasFlag = source.hasFlag();
                this.source = source;
                return;
            }

            decoders[i] = fields.get(i).createReader(filter);
            ++i;
        }
    }

    @Override
    public int getSize() {
        return cachedSize;
    }

    @Override
    public boolean hasNormal() {
        return hasNormal;
    }

    @Override
    public boolean hasFlag() {
        return hasFlag;
    }

    @Override
    public boolean isBlocked() {
        // Unlike StandardCodec, this codec reports itself as blocked.
        return true;
    }

    @Override
    public CodecType getType() {
        return source.getType();
    }

    @Override
    public boolean read(ByteBuffer buffer, MutablePoint point) throws IOException {
        PointReader[] readers = decoders;
        int count = readers.length;

        // Readers run in field order and the first failure stops the read at once, so a false
        // result may leave the point only partly filled.
        int index = 0;
        while (true) {
            if (index >= count) {
                return true;
            }

            if (!readers[index].read(buffer, point)) {
                return false;
            }
            ++index;
        }
    }

    @Override
    public boolean readPoint(DataInputStream in, MutablePoint target) throws IOException {
        // Reading from a stream is not supported for this codec and always throws.
        throw new ActivationException();
    }

    @Override
    public Iterator<Candidate> readPoints(int count, ByteBuffer buffer) {
        // Each call builds a new projection from the source through asProjected, which uses the
        // source's own filter.
        return OctreeReader.readPoints(count, buffer, source.asProjected());
    }
}
