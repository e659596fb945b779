package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Owner of the properties of a record, and the binary form they are written in: numbers as a
 * given count of big-endian bytes, texts as their UTF-8 byte count followed by the bytes.
 */
public class DataCodec {

    /**
     * Writes the lowest {@code size} bytes of the number, highest first.
     *
     * @return the number of bytes written
     */
    public static int writeNumber(DataOutputStream dos, long value, int size) throws IOException {
        for (int i = size - 1; i >= 0; i--) {
            // Only the low 8 bits of each shifted value are written. Bytes above size are lost:
            // 0x1234 with size 1 writes only 0x34.
            dos.writeByte((int) (value >>> (8 * i)));
        }
        return size;
    }

    /** Reads a number of {@code size} bytes written by {@link #writeNumber}, with its sign. */
    public static long readNumber(BinaryReader br, int size) throws IOException {
        long value = 0;
        for (int i = 0; i < size; i++) {
            // Bytes arrive highest first, as writeNumber wrote them.
            value = (value << 8) | br.readUnsignedByte();
        }
        if (size > 0 && size < 8) {
            // This restores the sign of a short number. With size 2, the bytes FF FE give 0xFFFE;
            // shifting left by 48 and arithmetically right by 48 gives -2. Size 8 needs no shift,
            // and size 0 gives 0.
            int shift = 64 - 8 * size;
            value = (value << shift) >> shift;
        }
        return value;
    }

    /**
     * Writes a text.
     *
     * @param nullable whether a missing text is written as missing (otherwise as an empty text)
     * @return the number of bytes written
     */
    public static int writeString(DataOutputStream dos, String value, boolean nullable) throws IOException {
        if (value == null && nullable) {
            // A length of -1 marks a missing text; readString takes any negative length as
            // missing.
            dos.writeInt(-1);
            return 4;
        }
        // Without nullable, a null text is written as empty and reads back as "" rather than null.
        byte[] bytes = (value == null ? "" : value).getBytes(StandardCharsets.UTF_8);
        // The length is the UTF-8 byte count, not the character count: "é" counts 2.
        dos.writeInt(bytes.length);
        dos.write(bytes);
        return 4 + bytes.length;
    }

    /** Reads a text written by {@link #writeString}; null if it was written as missing. */
    public static String readString(BinaryReader br) throws IOException {
        int length = br.readInt();
        if (length < 0) {
            return null;
        }
        byte[] bytes = new byte[length];
        br.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
