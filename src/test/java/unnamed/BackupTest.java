/*
 * Tests Session, which a backup is built from. Its entries are the files under the folder's
 * entries directory that carry the SaveEntry suffix, and each entry writes its file's bytes
 * unchanged. Its attributes load and write in one binary form, so writing repeats the loaded
 * bytes. A session with a null folder lists no entries.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** What the window backup (ArchiveBackup, whose own string table is empty) rests on. */
class BackupTest {

    @Test
    void sessionEntriesAreTheSavedEntryFilesOfItsFolderAndWriteTheirContent(@TempDir Path dir) throws Exception {
        Path folder = dir.resolve("session");
        Files.createDirectories(folder.resolve("entries"));
        Files.writeString(folder.resolve("entries").resolve("a." + SaveEntry.FORMAT.getSuffix()), "first");
        // This file lies outside the entries directory and lacks the entry suffix, so it must not
        // be listed.
        Files.writeString(folder.resolve("notes.txt"), "not an entry");
        Session session = new Session(folder);

        List<SaveEntry> entries = session.getEntries();

        assertEquals(1, entries.size());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The entry writes exactly the five UTF-8 bytes of its file, with no length prefix or
        // header.
        entries.get(0).write(new DataOutputStream(bytes));
        assertArrayEquals("first".getBytes(StandardCharsets.UTF_8), bytes.toByteArray());
    }

    @Test
    void aSessionWithoutFolderHasNoEntries() {
        assertEquals(0, new Session(null).getEntries().size());
    }

    @Test
    void sessionLoadReadsWhatWriteWrote(@TempDir Path dir) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The stream is an attribute count of 1 followed by one key and value, each in the
        // modified UTF-8 of writeUTF.
        out.writeInt(1);
        out.writeUTF("owner");
        out.writeUTF("me");
        Session session = new Session(dir);

        session.load(new ByteArrayInputStream(bytes.toByteArray()), "backup");

        assertEquals("me", session.getAttribute("owner"));
        ByteArrayOutputStream again = new ByteArrayOutputStream();
        session.write(new DataOutputStream(again));
        // Writing must reproduce the loaded stream byte for byte, so load and write share the same
        // count-then-pairs layout.
        assertArrayEquals(bytes.toByteArray(), again.toByteArray());
    }
}
