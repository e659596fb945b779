/*
 * Checks that ShortProperty and StringProperty round-trip their values through DataOutputStream
 * and BinaryReader, and that copy keeps the value. setValue with checking on refuses a value
 * outside the property's range, while checking off stores it.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.jupiter.api.Test;

class PropertyTest {

    /**
     * Wraps the written bytes so that a fresh property reads exactly what was written.
     */
    private static BinaryReader readerOf(ByteArrayOutputStream bytes) {
        return new BinaryReader(new ByteArrayInputStream(bytes.toByteArray()));
    }

    @Test
    void shortPropertyWritesAndReadsBack() throws Exception {
        ShortProperty written = new ShortProperty(null, null, -1000, 1000);
        assertTrue(written.setValue((short) -321, true));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        assertTrue(written.write(new DataOutputStream(bytes)));
        // getSize is expected to count exactly the bytes that write produced.
        assertEquals(written.getSize(), bytes.size());

        ShortProperty read = new ShortProperty(null, null, -1000, 1000);
        assertTrue(read.read(readerOf(bytes)));
        assertEquals((short) -321, read.getValue());
        assertEquals((short) -321, read.copy().getValue());
    }

    @Test
    void valueOutsideTheRangeIsRefusedWhenChecked() {
        ShortProperty property = new ShortProperty(null, null, 0, 10);
        // A fresh property with the range 0 to 10 starts at 0.
        assertEquals((short) 0, property.getValue());
        // 11 is past the upper bound 10, so the checked set fails and leaves the value unchanged;
        // unchecked, the same value is stored.
        assertFalse(property.setValue((short) 11, true));
        assertEquals((short) 0, property.getValue());
        assertTrue(property.setValue((short) 11, false));
        assertEquals((short) 11, property.getValue());
    }

    @Test
    void stringPropertyWritesAndReadsBack() throws Exception {
        StringProperty written = new StringProperty(null, null, 0, 100);
        assertEquals("", written.getValue());
        // The text holds a non-ASCII character, so write and read must agree on the encoding.
        assertTrue(written.setValue("Straße 7", true));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        assertTrue(written.write(new DataOutputStream(bytes)));

        StringProperty read = new StringProperty(null, null, 0, 100);
        assertTrue(read.read(readerOf(bytes)));
        assertEquals("Straße 7", read.getValue());
        // For text the range bounds the length: 101 characters exceed the maximum of 100 and are
        // refused.
        assertFalse(read.setValue("x".repeat(101), true));
    }
}
