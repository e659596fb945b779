package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LaunchFoundationTest {

    @TempDir
    Path dir;

    @Test
    void backupArchiveHoldsTheProjectUnderItsRootAndTheProperties() throws Exception {
        Path project = Files.createDirectories(dir.resolve("p")).resolve("a.prj");
        Files.writeString(project, "content");
        ArchiveWriter writer = ArchiveWriter.open(project.toFile());
        writer.setRoot(project.getParent());
        writer.putProperty("id", "42");
        writer.add(project);
        Path archive = dir.resolve("backup.zip");
        assertNull(ArchiveWriter.inspect(archive));
        assertTrue(writer.writeTo(archive));
        try (ZipFile zip = new ZipFile(archive.toFile())) {
            assertEquals("content", new String(zip.getInputStream(zip.getEntry("a.prj")).readAllBytes()));
            Properties properties = new Properties();
            properties.load(zip.getInputStream(new ZipEntry(ArchiveWriter.PROPERTIES_ENTRY)));
            assertEquals("42", properties.getProperty("id"));
        }
        assertEquals(Files.size(archive), ArchiveWriter.inspect(archive).getSize());
        assertThrows(java.io.IOException.class, () -> ArchiveWriter.open(dir.resolve("missing").toFile()));
        assertFalse(writer.writeTo(dir.resolve("no/such/folder/b.zip")));
    }

    @Test
    void exitHandlersRunOnceInOrderAndANameRegisteredAgainReplaces() {
        List<String> ran = new ArrayList<>();
        Messages first = new Messages("first");
        Application2.onExit(name -> ran.add("old"), first);
        Application2.onExit(name -> ran.add("second"), new Messages("second"));
        Application2.onExit(name -> ran.add(name.toString()), first);
        Application2.runExitHandlers();
        Application2.runExitHandlers();
        assertEquals(List.of("first", "second"), ran);
    }

    @Test
    void frontEndWithoutFrameRefusesALaterStart() throws Exception {
        AppContext2 front = new AppContext2();
        front.initialize();
        assertSame(front, Application2.getInstance());
        assertFalse(front.endpoint().call(Map.of("project", "a.prj")));
        System.setProperty("useDefaultLoader", "true");
        try {
            assertTrue(Application2.options().useDefaultLoader());
        } finally {
            System.clearProperty("useDefaultLoader");
        }
        assertFalse(Application2.options().useDefaultLoader());
    }
}
