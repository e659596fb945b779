/*
 * Calls FileCopier.copy with a source folder and a target zip in a two-element argument array.
 * Entry names are made relative to the source folder, so project/sub/a.txt is stored as sub/a.txt.
 * A source folder that does not exist makes copy return false instead of throwing.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileCopierTest {

    @Test
    void copiesFolderIntoArchiveAndRefusesMissingFolder(@TempDir Path dir) throws Exception {
        Path source = Files.createDirectories(dir.resolve("project/sub"));
        Files.writeString(source.resolve("a.txt"), "data");
        Path target = dir.resolve("copy.zip");

        assertTrue(FileCopier.copy(new String[] { dir.resolve("project").toString(), target.toString() }));
        try (ZipFile zip = new ZipFile(target.toFile())) {
            assertNotNull(zip.getEntry("sub/a.txt"));
        }
        assertFalse(FileCopier.copy(new String[] { dir.resolve("none").toString(), target.toString() }));
    }
}
