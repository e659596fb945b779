package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import org.junit.jupiter.api.Test;

class CoreRulesTest {

    @Test
    void binaryReaderCountsTheBytesReadForProgress() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeInt(7);
            out.writeBoolean(true);
            out.writeUTF("ab");
        }
        BinaryReader reader = new BinaryReader(new ByteArrayInputStream(bytes.toByteArray()));
        assertEquals(7, reader.readInt());
        assertEquals(4, reader.getPosition());
        assertTrue(reader.readBoolean());
        assertEquals("ab", reader.readUTF());
        assertEquals(9, reader.getPosition());
        assertEquals(0, reader.available());
    }

    @Test
    void propertyEventGivesAValueOnlyAsItsOwnType() {
        PropertyEvent event = new PropertyEvent(null, null, "old", 3);
        assertEquals("old", event.oldValueAs(String.class));
        assertNull(event.newValueAs(String.class));
        assertEquals(3, event.newValueAs(Integer.class));
    }

    @Test
    void parseEnumIgnoresCaseAndFallsBackForUnknownNames() {
        assertEquals(Containment.PARTIALLY, CollectionUtil.parseEnum(Containment.class, " partially"));
        assertNull(CollectionUtil.parseEnum(Containment.class, "inside"));
        assertEquals(Containment.EXCLUDED, CollectionUtil.parseEnum(Containment.class, null, Containment.EXCLUDED));
    }

    @Test
    void joinAndRoundWriteCoordinates() {
        assertEquals("1.5 2.0 -3.0", CollectionUtil.join(new double[] {1.5, 2, -3}, " "));
        assertEquals(0.12346, CollectionUtil.round(0.123456, 5));
        assertTrue(CollectionUtil.nearlyEquals(0.99999, 1.0, 1e-4));
        assertFalse(CollectionUtil.nearlyEquals(0.99, 1.0, 1e-4));
    }
}
