/*
 * Reads one block from a ByteBuffer. The constructor takes a type byte, then length minus 3
 * content bytes, and advances the buffer's position past both. getLength rebuilds the length from
 * the content size, so a block read with length n reports n again.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.file.Path;

/**
 * Блок данных: байт типа и содержимое; длина включает 3 байта заголовка
 */

class DataBlock {
    private final byte[] data;
    private int type;
    private static final String errorMessage;

    static {
        char[] chars = "".toCharArray();
        for (int pos = 0; pos < chars.length; pos++)
            chars[pos] = (char) (chars[pos] ^ (61 ^ mask(pos)));
        errorMessage = new String(chars).intern();
    }

    public DataBlock(ByteBuffer data, short length) {
        // Lengths below 3 are rejected because the 3 header bytes are counted in length. Only the
        // type byte is consumed here. For example, length 10 reads one type byte and 7 content
        // bytes.
        if (length < 3)
            throw new IllegalStateException(errorMessage);
        // Masking with 0xFF stores the type as 0 to 255; getType casts it back to a signed byte.
        type = data.get() & 0xFF;
        this.data = new byte[length - 3];
        data.get(getData());
    }

    public static void writeTo(ByteBuffer buffer, Path file) {
    }

    public byte[] getData() {
        return data;
    }

    public byte getType() {
        return (byte) type;
    }

    public short getLength() {
        return (short) (3 + data.length);
    }

    private static int mask(int pos) {
        switch (pos % 7) {
            case 0:
                return 50;
            case 1:
                return 37;
            case 2:
                return 52;
            case 3:
                return 16;
            case 4:
                return 19;
            case 5:
                return 74;
            default:
                return 88;
        }
    }
}
