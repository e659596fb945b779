/*
 * The default codec whose behavior is driven entirely by a PointLayout and an optional filter.
 * Normal and flag support are found by scanning the layout's fields, the record size comes from
 * the layout, and reading is handed to OctreeReader. withFilter and asProjected build new codecs
 * around the same layout, leaving this one unchanged.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Spliterator;

public class StandardCodec implements Codec {
    /**
     * An error message computed once at class load and logged when the layout reports no positive
     * size.
     */
    private static final String sizeError;
    private final PointLayout layout;
    private final FileNode filter;

    static {
        // decodes the obfuscated string constant
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 59;
                    break;
                case 1:
                    mask = 27;
                    break;
                case 2:
                    mask = 106;
                    break;
                case 3:
                    mask = 73;
                    break;
                case 4:
                    mask = 117;
                    break;
                case 5:
                    mask = 28;
                    break;
                default:
                    mask = 121;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (71 ^ mask));
            index++;
        } while (index < chars.length);
        sizeError = new String(chars).intern();
    }

    public StandardCodec(PointLayout layout) {
        // Codecs built this way have a null filter.
        this(null, layout);
    }

    public StandardCodec(FileNode filter, PointLayout layout) {
        this.filter = filter;
        this.layout = layout;
    }

    @Override
    public PointLayout getLayout() {
        return layout;
    }

    @Override
    public FileNode getFilter() {
        return filter;
    }

    @Override
    public Codec withFilter(FileNode filter) {
        // A new codec is returned that shares this layout object; this codec's filter is not
        // changed.
        return new StandardCodec(filter, layout);
    }

    @Override
    public boolean hasNormal() {
        // A null layout or field list counts as having no normal instead of throwing.
        return (layout != null)
                && (layout.getFields() != null)
                && layout.getFields().stream().anyMatch((f) -> f.getKind() == AttributeKind2.NORMAL);
    }

    @Override
    public boolean hasFlag() {
        return (layout != null)
                && (layout.getFields() != null)
                && layout.getFields().stream().anyMatch((f) -> f.getKind() == AttributeKind2.FLAG);
    }

    @Override
    public int getSize() {
        // A size of zero or less is logged but still returned, so callers must check it before
        // using it to divide or allocate buffers.
        int size = layout.getSize();
        if (size <= 0) {
            Log.log.error(sizeError);
        }
        return size;
    }

    @Override
    public Iterator<Candidate> readPoints(int count, ByteBuffer buffer) {
        return OctreeReader.readPoints(count, buffer, this);
    }

    @Override
    public Spliterator<Candidate> spliterator(ByteBuffer buffer) {
        // The spliterator gets the codec, a point iterator and the buffer itself, so both draw on
        // the same buffer.
        return new PointSpliterator(this, readPoints(1, buffer), buffer);
    }

    @Override
    public CodecType getType() {
        return CodecType.OCTREE_V1;
    }

    @Override
    public Codec asProjected() {
        // The projection uses this codec's current filter, so call withFilter first to project
        // with a different one.
        return new ProjectedCodec(this, getFilter());
    }

    @Override
    public boolean isBlocked() {
        return false;
    }
}
