/*
 * Exercises FileUtil's extension checks and changes, slash path strings, file creation, folder
 * listing and text reading, on plain paths and a temp folder.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileUtilTest {

    @Test
    void savedFileGetsTheChosenFiltersExtension() {
        Path typed = Path.of("out", "report.txt");
        assertFalse(FileUtil.hasExtension(typed, new String[] { "csv", "xlsx" }));
        // With true the old extension is replaced, so report.txt becomes report.csv rather than
        // report.txt.csv.
        assertEquals(Path.of("out", "report.csv"), FileUtil.withExtension(typed, "csv", true));
        // The extension match ignores case: a.CSV matches "csv".
        assertTrue(FileUtil.hasExtension(Path.of("a.CSV"), new String[] { "csv" }));
    }

    @Test
    void resourcePathsUseSlashes() {
        // Names are joined with forward slashes whatever the platform separator is, and a null
        // path gives null.
        assertEquals("icons/a.png", FileUtil.toPathString(Path.of("icons", "a.png")));
        assertNull(FileUtil.toPathString(null));
    }

    @Test
    void createdFileGetsItsFoldersAndListingFollowsSubFoldersOnlyWhenAsked(@TempDir Path dir) throws Exception {
        File created = dir.resolve("a/b/run.lck").toFile();
        // The missing folders a/b are created along with the file. Calling createFile a second
        // time on an existing file still returns true.
        assertTrue(FileUtil.createFile(created));
        assertTrue(FileUtil.createFile(created));
        Files.writeString(dir.resolve("top.lck"), "1");
        FileExtension type = new FileExtension("lck");
        // Without recursion only top.lck is found. With recursion a/b/run.lck is also found, which
        // makes 2.
        assertEquals(List.of(dir.resolve("top.lck").toFile()), FileUtil.listFiles(dir.toFile(), type, false));
        assertEquals(2, FileUtil.listFiles(dir.toFile(), type, true).size());
        assertEquals("1", FileUtil.readText(dir.resolve("top.lck")));
    }
}
