package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.ByteBuffer;

import org.junit.jupiter.api.Test;

class FieldDecodingTest {

    @Test
    void packedSamplesAreReadLowBitsFirstScaledAndCarriedIntoTheNextBuffer() {
        ByteBuffer first = ByteBuffer.wrap(new byte[] {(byte) 0x21, (byte) 0xA3});
        // Samples are 6 bits wide, read from 8-bit units, and each value is 1.0 + 2.0 × raw: 0x21
        // (33) gives 67.
        SampledAccessor a = new SampledAccessor(6, () -> first.get() & 0xFF, 2, 8, null, 1.0, 2.0);
        assertEquals(2.0 * 0x21 + 1.0, a.get().doubleValue());
        // the two high bits of 0x21 and the low four bits of 0xA3
        assertEquals(2.0 * 0x0C + 1.0, a.get().doubleValue());
        ByteBuffer second = ByteBuffer.wrap(new byte[] {(byte) 0x05});
        // Passing a as the previous accessor carries its leftover bits into b. b maps raw values
        // unchanged (0.0 + 1.0 × raw).
        SampledAccessor b = new SampledAccessor(6, () -> second.get() & 0xFF, 2, 8, a, 0.0, 1.0);
        // the four bits left of 0xA3 and the low two bits of 0x05
        assertEquals(0x1A, b.get().intValue());
    }

    @Test
    void bitWidthCoversTheRangeBetweenTheBounds() {
        // The width is the bits needed for max − min + 1 values: 256 values need 8, 512 need 9,
        // and a single value still takes 1.
        assertEquals(8, ArchiveFile.bitWidth(0, 255));
        assertEquals(9, ArchiveFile.bitWidth(-256, 255));
        assertEquals(1, ArchiveFile.bitWidth(3, 3));
    }
}
