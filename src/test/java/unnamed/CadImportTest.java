/*
 * Writes a model file by hand and reads it back field by field with BinaryReader, ConfigReader and
 * the entry and node readers. The file holds a header, a count of entry records, and then a flag
 * with a node count and the nodes. Further tests check that ImportContext gives no output for
 * files the SDK cannot read, and that ExportJob keeps its result on the root document without
 * writing the target. The last checks that ExportBuilder zips a folder with paths relative to it.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import cadex.ModelData_Model;

/** The CAD import's model file and export pieces (ModelLoader and TextExporter cannot load: their string tables are empty). */
class CadImportTest {

    @Test
    void theModelFileWrittenOfHeaderEntriesAndNodesReadsBackWithTheModelFileReaders() throws Exception {
        Document2 root = new Document2();
        root.setId(1);
        root.setName("plant", false);
        Document2 group = new Document2();
        group.setId(2);
        group.setName("pump", false);
        root.addChild(group);
        Node4 part = new Node4();
        part.setName("impeller");
        part.setId(3);
        part.setModeId(7);
        part.setParentId(2);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // "plant" comes back under target and "tag step" under packaging; the other arguments are
        // empty, zero or null.
        HeaderWriter.write("", "", 0, "plant", null, "", "tag step", null, out, false);
        // The reader takes entry records by this count, so it must match the two writes below.
        out.writeInt(2);
        root.write(new model.Layout().setStream(out).setFlag(false).setTag("step"));
        group.write(new model.Layout().setStream(out).setFlag(false).setTag("step"));
        // A flag and a node count follow the entries, in the order the reads below consume them.
        out.writeBoolean(true);
        out.writeInt(1);
        part.write(new model.Layout().setStream(out));
        out.flush();

        BinaryReader in = new BinaryReader(new ByteArrayInputStream(bytes.toByteArray()));
        PropertyMap header = ConfigReader.read(in, new ExportResult().getErrorSink());
        assertEquals("plant", header.get("target"));
        assertEquals("tag step", header.get("packaging"));
        assertEquals(2, in.readInt());
        // The root has no parent, so "parent" is absent; the child added with addChild reports the
        // root's id 1 as its parent.
        PropertyMap first = Document2.readEntryProperties(in, null, null);
        assertEquals(1, first.get("id"));
        assertEquals("plant", first.get("name"));
        assertFalse(first.containsKey("parent"));
        PropertyMap second = Document2.readEntryProperties(in, null, null);
        assertEquals("pump", second.get("name"));
        assertEquals(1, second.get("parent"));
        assertEquals("step", second.get("tag"));
        assertTrue(in.readBoolean());
        assertEquals(1, in.readInt());
        // The node returns the name, mode id 7 and parent id 2 set above, and available() of 0
        // shows that every written byte was consumed.
        Node4 read = EntryFactory.readNode(in, null, "", "", null);
        assertEquals("impeller", read.getName());
        assertEquals(7, read.getModeId());
        assertEquals(2L, read.getParentId());
        assertEquals(0, in.available());
    }

    @Test
    void aFileTheSdkCannotReadGivesNoModelFile(@TempDir Path dir) throws Exception {
        File step = Files.writeString(dir.resolve("pump.stp"), "ISO-10303-21;").toFile();
        // The STEP file holds only its marker line, so read returns false and leaves neither an
        // output nor a temporary file; a text file is refused the same way.
        ImportContext context = new ImportContext(step.toString(), new ImportRequest(), new ModelData_Model(), null);
        assertFalse(context.read("pump", new ModelData_Model(), true, true, new ImportRequest()));
        assertNull(context.getOutputFile());
        assertNull(context.getTemporaryFile());

        File text = Files.writeString(dir.resolve("notes.txt"), "x").toFile();
        ImportContext other = new ImportContext(text.toString(), new ImportRequest(), new ModelData_Model(), null);
        assertFalse(other.read("notes", new ModelData_Model(), true, true, new ImportRequest()));
    }

    @Test
    void anExportJobHandsTheModelItsResultWithTheBytesGivenElseItsOwnAndWritesNoFile(@TempDir Path dir) {
        Document2 root = new Document2();
        root.setName("plant", false);
        File source = dir.resolve("plant.rvm").toFile();
        // With no data passed, the job makes its own RVM text containing the root's name and
        // records the format and target on the root's export result. The target file is never
        // created.
        new ExportJob(root, source, ExportFormat.RVM, true, false, true, null, 0.0, null, null, null, null, null, true,
                null, null, null).run();
        ExportResult result = root.getExportResult();
        assertEquals("rvm", result.format);
        assertEquals(source, result.getFile());
        assertTrue(new String(result.data, java.nio.charset.StandardCharsets.UTF_8).contains("name=\"plant\""));
        assertFalse(source.exists());

        byte[] data = { 1, 2, 3 };
        // When bytes are passed in, the result holds that same array.
        new ExportJob(root, source, ExportFormat.MSZ, true, false, true, null, false, null, null, null, null, data, true,
                null, null, null).run();
        assertSame(data, root.getExportResult().data);
    }

    @Test
    void theArchiveHoldsTheFolderFilesUnderTheirPaths(@TempDir Path dir) throws Exception {
        Path folder = Files.createDirectories(dir.resolve("model"));
        Files.writeString(folder.resolve("plant.xml"), "<model/>");
        Path texture = Files.writeString(dir.resolve("steel.png"), "png");
        // The texture is copied under textures inside the folder, so the zip holds exactly
        // plant.xml and textures/steel.png.
        ExportBuilder.copyResource(texture, folder, Path.of("textures"));
        File archive = dir.resolve("plant.msz").toFile();
        ExportBuilder.export(archive, "", folder.toFile(), SettingsRegistry.create(null, "export", -1f));
        try (ZipFile zip = new ZipFile(archive)) {
            assertNotNull(zip.getEntry("plant.xml"));
            assertNotNull(zip.getEntry("textures/steel.png"));
            assertEquals(2, zip.size());
        }
    }
}
