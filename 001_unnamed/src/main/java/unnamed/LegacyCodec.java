/*
 * A codec for fixed-size legacy records of HEADER_SIZE bytes each. Single-point reads and writes
 * and batch iteration go through LegacyIo, so this class only frames the bytes. It reports no
 * normals or flags, uses the shared default layout from PointFormats and takes no filter.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Spliterator;
import java.util.Spliterators;

public class LegacyCodec implements Codec {
    /**
     * Bytes per record; it matches the default layout's field widths, 12 + 4 + 4 = 20.
     */
    public static final int HEADER_SIZE = 20;
    /**
     * Computed once at class load in the same way as the other name constants and passed to
     * LegacyIo for every batch read.
     */
    private static final String signature;

    static {
        // decodes the obfuscated string constant
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 86;
                    break;
                case 1:
                    mask = 107;
                    break;
                case 2:
                    mask = 18;
                    break;
                case 3:
                    mask = 21;
                    break;
                case 4:
                    mask = 85;
                    break;
                case 5:
                    mask = 11;
                    break;
                default:
                    mask = 99;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (9 ^ mask));
            index++;
        } while (index < chars.length);
        signature = new String(chars).intern();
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
    public boolean readPoint(DataInputStream in, MutablePoint target) throws IOException {
        byte[] header = new byte[HEADER_SIZE];
        // readFully blocks until all 20 bytes have arrived, or throws EOFException if the stream
        // ends first, so a partial record is never decoded.
        in.readFully(header);
        // A non-null result from LegacyIo means the record was decoded into target; null is
        // reported to the caller as false.
        return LegacyIo.readPoint(header, 0, target) != null;
    }

    @Override
    public int getSize() {
        return HEADER_SIZE;
    }

    @Override
    public void writePoint(DataOutputStream out, Candidate point) throws IOException {
        LegacyIo.writePoint(out, point);
    }

    @Override
    public Iterator<Candidate> readPoints(int count, ByteBuffer buffer) {
        return LegacyIo.readPoints(count, buffer, signature);
    }

    @Override
    public Spliterator<Candidate> spliterator(ByteBuffer buffer) {
        // The size is unknown up front; the characteristics value 1024 is Spliterator.IMMUTABLE.
        return Spliterators.spliteratorUnknownSize(readPoints(1, buffer), 1024);
    }

    @Override
    public CodecType getType() {
        return CodecType.OCTREE_LEGACY;
    }

    @Override
    public PointLayout getLayout() {
        // Returns the one layout shared by all users of PointFormats rather than a copy.
        return PointFormats.defaultLayout;
    }

    @Override
    public FileNode getFilter() {
        return null;
    }

    @Override
    public Codec withFilter(FileNode filter) {
        // Filters are not supported, so the same codec is returned and getFilter stays null.
        return this;
    }

    @Override
    public boolean isBlocked() {
        return false;
    }
}
