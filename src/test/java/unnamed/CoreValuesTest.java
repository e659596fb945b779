/*
 * Checks value types and readers: a name built in parts, text taken as a path, a record saved into
 * a sequence, pose and number parsing for archives, scope negation, attribute keys, and a binary
 * layout read into a point. DataWriter output is read back with BinaryReader so both sides of the
 * format are checked together.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class CoreValuesTest {

    @Test
    void graphBuildsItsNameInPartsAndCopiesEntries() {
        Graph segment = new Graph();
        segment.append("seg");
        segment.append("-1");
        segment.put("k", 2);
        // The copy takes both the joined name "seg-1" and the entry k = 2.
        Graph copy = new Graph(segment);
        assertEquals("seg-1", copy.getName());
        assertEquals(2, copy.get("k"));
    }

    @Test
    void dataReadsTextAsAPathAndEmptyMeansNoPath() {
        Data link = new Data("a/b.txt", String.class);
        assertEquals(Paths.get("a", "b.txt"), link.getPath());
        assertTrue(CollectionUtil.isEmpty(new Data(null, java.nio.file.Path.class)));
        assertFalse(CollectionUtil.isEmpty(link));
    }

    @Test
    void sequenceEditsTheSavedRecord() {
        Callback sequence = new Callback(null, "0", "", 0L, null);
        assertEquals(0, sequence.getMode());
        Record4 record = new Record4();
        sequence.save(record);
        // Saving a record switches the mode from 0 to 1 and makes the record the selected one.
        assertEquals(1, sequence.getMode());
        assertSame(record, sequence.getSelected());
    }

    @Test
    void archiveRotationComesFromTheQuaternionOfThePose() {
        double h = Math.sqrt(0.5);
        // sqrt(0.5) is cos and sin of 45°, so with it in the first and last components the
        // expected matrix is a quarter turn about z: m01 = -1, m10 = 1, m22 = 1.
        geometry.Matrix3 quarterTurn = ArchiveFile.createMatrix((float) h, 0f, 0f, (float) h);
        assertEquals(-1.0, quarterTurn.m01, 1e-6);
        assertEquals(1.0, quarterTurn.m10, 1e-6);
        assertEquals(1.0, quarterTurn.m22, 1e-6);
    }

    @Test
    void archiveNumbersAreOptionalUnlessRequired() {
        assertEquals(0f, ArchiveFile.readFloat("", "scale", false));
        assertEquals(2.5, ArchiveFile.readDouble(" 2.5 ", "x", true));
        assertEquals(4096L, ArchiveFile.parseOffset("4096", "offset", true));
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> ArchiveFile.parseOffset("", "image/offset", true));
        // Blank optional text gives 0 and spaces are trimmed, but a required blank value throws
        // with the field name "image/offset" as its message.
        assertEquals("image/offset", e.getMessage());
    }

    @Test
    void negatingANegatedScopeGivesItBack() {
        Scope inner = Scope.negate(Scope.globally);
        assertNotSame(Scope.globally, inner);
        // Negating a negated scope returns the original instance, not a further wrapper.
        assertSame(Scope.globally, Scope.negate(inner));
    }

    @Test
    void attributeMatchesItsKeyIgnoringCase() {
        assertTrue(Attribute.NAME.matches("name"));
        assertFalse(Attribute.NAME.matches("comment"));
    }

    @Test
    void dataWriterOutputReadsBackWithBinaryReader() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataWriter writer = new DataWriter(bytes);
        writer.getStream().writeBoolean(true);
        writer.getStream().writeFloat(1.5f);
        writer.close();
        BinaryReader reader = new BinaryReader(new ByteArrayInputStream(bytes.toByteArray()));
        assertTrue(reader.readBoolean());
        assertEquals(1.5f, reader.readFloat());
        // A boolean is 1 byte and a float 4, so the position after both is 5.
        assertEquals(5, reader.getPosition());
    }

    @Test
    void layoutFieldReadsMillimetreCoordinatesIntoThePoint() throws IOException {
        List<Object[]> calls = new ArrayList<>();
        MutablePoint point = (MutablePoint) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {MutablePoint.class}, (proxy, method, args) -> calls.add(args));
        LayoutField coords = new LayoutField(AttributeKind2.COORDS, 12, ValueType2.XYZ_MM_SIGNED, Ordering.DEFAULT, "xyz");
        // The record holds three signed ints in millimetres, 1500, -2000 and 0, which reach the
        // point as 1.5, -2 and 0.
        ByteBuffer record = ByteBuffer.allocate(12).putInt(1500).putInt(-2000).putInt(0).flip();
        PointReader reader = coords.createReader(null);
        assertTrue(reader.read(record, point));
        assertEquals(1, calls.size());
        assertArrayEquals(new float[] {1.5f, -2f, 0f},
                new float[] {(float) calls.get(0)[0], (float) calls.get(0)[1], (float) calls.get(0)[2]}, 1e-5f);
        // The first read took all 12 bytes, so a second read finds no record and returns false.
        assertFalse(reader.read(record, point));
    }
}
