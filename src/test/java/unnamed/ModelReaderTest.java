/*
 * Round-trips model data through binary streams. A node written after a type code and a parent id
 * is read back by EntryFactory as the class registered for that code, keeping its name, id,
 * properties and element rows. A hand-built property block is decoded by the type tag in front of
 * each value. A header cut short yields null and exactly one error through the sink.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModelReaderTest {

    /**
     * An empty subclass, so the read result's class proves the reader builds whatever class is
     * registered and not a plain Node4.
     */
    static class Marker extends Node4 {
    }

    @Test
    void aNodeRecordReadsBackWhatTheNodeWritesAsTheClassRegisteredForItsCode(@TempDir Path dir) throws Exception {
        Node4 written = new Node4();
        written.setName("pipe 7");
        written.setId(42L);
        written.setFill(true, false);
        written.put("material", "steel", false);
        Element4 row = new Element4();
        row.setName("flange");
        row.setState(Visibility.READ_ONLY);
        written.addEntry(row);

        Path file = dir.resolve("model.bin");
        try (ReportStream stream = new ReportStream(file.toFile())) {
            // The type code and the parent id come before the node's own record; the reader gives
            // them back as getModeId and getParentId.
            stream.writeInt(9102);
            stream.writeLong(5L);
            written.writeTo(stream, null);
        }
        // The code is registered only after writing but before reading, since the file stores just
        // the number 9102.
        EntryFactory.register(9102, Marker.class);

        Node4 read;
        try (BinaryReader in = new BinaryReader(new FileInputStream(file.toFile()))) {
            read = EntryFactory.readNode(in, null, "", "", null);
            // Nothing left in the stream shows the reader consumed the whole record and no more.
            assertEquals(0, in.available());
        }
        assertInstanceOf(Marker.class, read);
        assertTrue(read.isValid());
        assertEquals("pipe 7", read.getName());
        assertEquals(42L, read.getId());
        assertEquals(5L, read.getParentId());
        assertEquals(9102, read.getModeId());
        // typeName returns the simple name of the class registered for the code.
        assertEquals("Marker", Node4.typeName(9102));
        // The property is looked up by the key's toString, so an Action2 whose toString is
        // "material" finds the value put under that name.
        assertEquals("steel", read.getValue(new Action2() {
            @Override
            public String toString() {
                return "material";
            }
        }));
        assertEquals("flange", read.getElement(0).getName());
        assertEquals(Visibility.READ_ONLY, read.getElement(0).getState());
        assertTrue(Files.size(file) > 0);
    }

    @Test
    void aPropertyBlockKeepsTheTypesOfItsValuesAndAnUnknownTypeStopsTheRead() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Block layout: an entry count, then for each entry a UTF name, a type byte and the value.
        // Here 'I' is followed by an int, 'S' by a UTF string and 'Z' by a boolean, giving three
        // entries.
        out.writeInt(3);
        out.writeUTF("id");
        out.writeByte('I');
        out.writeInt(12);
        out.writeUTF("name");
        out.writeByte('S');
        out.writeUTF("tank");
        out.writeUTF("flat");
        out.writeByte('Z');
        out.writeBoolean(true);
        // A second block with zero entries, which reads as null instead of an empty map.
        out.writeInt(0);
        // A third block whose single entry has the tag 'Q', which the reader does not know, so the
        // read throws IOException.
        out.writeInt(1);
        out.writeUTF("bad");
        out.writeByte('Q');

        BinaryReader in = new BinaryReader(new ByteArrayInputStream(bytes.toByteArray()));
        PropertyMap entry = Document2.readEntryProperties(in, "", "");
        assertEquals(12, entry.get("id"));
        assertEquals("tank", entry.get("name"));
        assertEquals(Boolean.TRUE, entry.get("flat"));
        assertNull(Document2.readEntryProperties(in, "", ""));
        assertThrows(IOException.class, () -> Document2.readEntryProperties(in, "", ""));
    }

    @Test
    void aModelFileCutShortInItsHeaderIsNotReadAndTheFailureIsReported() {
        java.util.List<String> errors = new java.util.ArrayList<>();
        ErrorSink sink = new ErrorSink() {
            public void error(String message) { errors.add(message); }
            public void warning(String message) { }
            public void notice(String message) { }
            public void info(String message) { }
            public void record(Throwable cause) { }
            public void flush() { }
            public void report(boolean proceed) { }
        };
        // Five bytes are fewer than the header needs, so the read stops early.
        BinaryReader cut = new BinaryReader(new ByteArrayInputStream(new byte[] {0, 0, 0, 2, 0}));

        assertNull(ConfigReader.read(cut, sink));
        // The failure is reported once through error; the sink's other methods ignore what they
        // get.
        assertEquals(1, errors.size());
    }
}
