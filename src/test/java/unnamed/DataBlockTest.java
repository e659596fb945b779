/*
 * Checks reading a typed data block from a buffer.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.ByteBuffer;
import org.junit.jupiter.api.Test;

class DataBlockTest {

    @Test
    void readsTypeAndPayloadWhoseLengthCountsTheHeader() {
        ByteBuffer buffer = ByteBuffer.wrap(new byte[] {(byte) 0xC8, 1, 2, 3, 9});
        DataBlock block = new DataBlock(buffer, (short) 5);
        assertEquals((byte) 0xC8, block.getType());
        assertArrayEquals(new byte[] {1, 2}, block.getData());
        assertEquals(5, block.getLength());
        // The length 5 includes three header bytes, so the payload is 2 bytes and the buffer moves
        // only past the type byte and payload, to 3.
        assertEquals(3, buffer.position());
    }

    @Test
    void rejectsALengthShorterThanTheHeader() {
        assertThrows(IllegalStateException.class, () -> new DataBlock(ByteBuffer.allocate(8), (short) 2));
    }
}
