/*
 * Writes an image list with one FileScanner.scan overload and reads it back with another, where
 * the boolean decides whether entries from sub folders are returned. It then checks that Filter2
 * files equal entries once, returns the same group for a name, and lets a command visitor attach a
 * matching image to a group.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import fileindex.ImportEntry;

/** The image list ImageImportPanel imports: read back as the scan window writes it, filed into the project's groups. */
class ImageListTest {

    @Test
    void aWrittenListIsReadBackWithinTheSourceFolder(@TempDir Path dir) throws IOException {
        Path top = dir.resolve("IMG_1.jpg");
        Path nested = dir.resolve("sub").resolve("IMG_2.jpg");
        Files.createDirectories(nested.getParent());
        Files.createFile(top);
        Files.createFile(nested);
        Path list = dir.resolve("list.txt");
        StringBuilder report = new StringBuilder();
        // Writes both entries to list.txt; nothing in the report is checked.
        FileScanner.scan(List.of(new EntryCloser(top), new EntryCloser(nested)), list.toFile(), false, report);

        // With true the nested entry is returned as well. Each group is the file name without
        // extension, and the path comes back absolute and normalized.
        List<ImportEntry> all = FileScanner.scan(list, true, dir);
        assertEquals(2, all.size());
        assertEquals("IMG_1", all.get(0).group);
        assertEquals(top.toAbsolutePath().normalize(), all.get(0).item.getPath());
        assertEquals("IMG_2", all.get(1).group);

        // With false only the top-level IMG_1 entry remains.
        List<ImportEntry> topOnly = FileScanner.scan(list, false, dir);
        assertEquals(1, topOnly.size());
        assertEquals("IMG_1", topOnly.get(0).group);
    }

    @Test
    void aLineThatIsNoEntryFailsTheRead(@TempDir Path dir) throws IOException {
        Path list = dir.resolve("list.txt");
        // The first line is a valid entry and the second is not. The read throws, and its message
        // contains ":2:", which names the failing line.
        Files.writeString(list, "1;a.jpg;0;0;0;a.jpg\nnot an entry\n");
        IOException e = assertThrows(IOException.class, () -> FileScanner.scan(list, true, dir));
        assertTrue(e.getMessage().contains(":2:"));
    }

    @Test
    void entriesAreFiledOnceAndGroupsGetTheirImages(@TempDir Path dir) throws IOException {
        Files.createFile(dir.resolve("IMG_1.png"));
        Filter2 filter = new Filter2();
        EntryCloser entry = new EntryCloser(dir.resolve("IMG_1.jpg"));
        Command3 group = filter.getOrCreate("IMG_1");
        filter.add(entry, group, false, MergeMode.DEFAULT);
        // A second EntryCloser on the same path, added to the same group, does not add a second
        // item.
        filter.add(new EntryCloser(dir.resolve("IMG_1.jpg")), filter.getOrCreate("IMG_1"), false, MergeMode.DEFAULT);
        assertEquals(1, filter.getItems().size());
        assertSame(group, filter.getOrCreate("IMG_1"));
        assertTrue(filter.contains(entry.getKey()));

        List<Path> attached = new ArrayList<>();
        filter.getCommands().visit(command -> {
            // For each group, a file named after it is searched for with the PNG or JPG extension.
            // Only IMG_1.png exists, so one image is attached, and returning true continues the
            // visit.
            java.io.File image = FileUtil.findWithExtension(dir.resolve(command.getName()).toFile(), false, ImageFormat.PNG, ImageFormat.JPG);
            if (image != null) {
                command.getOwner().attachImage(image.toPath(), command);
                attached.add(image.toPath());
            }
            return true;
        });
        assertEquals(List.of(dir.resolve("IMG_1.png")), attached);
    }
}
