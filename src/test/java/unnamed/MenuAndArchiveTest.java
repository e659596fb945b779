/*
 * Checks that a submenu runs its preferred entry on a double click and that a zip-backed ArchiveFs
 * keeps entries written in one mount. The archive must refuse writes once remounted read-only. A
 * last test checks that a path change reaches a dialog's table-refresh callback.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.ReadOnlyFileSystemException;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.Icon;
import javax.swing.JMenu;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MenuAndArchiveTest {

    @Test
    void subMenuRunsItsDefaultEntryOnDoubleClick() {
        AtomicInteger runs = new AtomicInteger();
        // The plain entry adds 10 and the preferred one adds 1, so a final count of 1 shows that
        // only the preferred entry ran, and only once.
        BaseMenuItem plain = new BaseMenuItem(new Messages("a"), false, (Icon) null, () -> runs.addAndGet(10));
        BaseMenuItem preferred = new BaseMenuItem(new Messages("b"), true, (Icon) null, runs::incrementAndGet);
        SubMenu sub = new SubMenu(new Messages("s")).addChildren(plain, preferred);

        JMenu menu = sub.createMenu();
        assertEquals(2, menu.getItemCount());
        for (MouseListener l : menu.getMouseListeners()) {
            if (l instanceof Listener) {
                // The first event carries a click count of 1 and must run nothing. The second
                // carries a count of 2 and triggers the default entry.
                l.mouseClicked(new MouseEvent(menu, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
                l.mouseClicked(new MouseEvent(menu, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false));
            }
        }
        assertEquals(1, runs.get());

        preferred.setEnabled(false);
        // With the preferred entry disabled, the submenu has no default left and hands back the
        // shared no-op action.
        assertSame(CollectionUtil.NO_OP, sub.getAction());
    }

    @Test
    void archiveKeepsWrittenEntriesAndRefusesWritesWhenReadOnly(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("backup.zip");
        // CREATE lets this mount make the zip file. The entry is read back only after this
        // instance is closed and a new one is opened on the same file.
        try (ArchiveFs archive = new ArchiveFs(file, MountOption.AUTO_MOUNT, MountOption.CREATE)) {
            Path entries = archive.getPath("entries");
            archive.createDirectories(entries);
            // The stream takes a parent path followed by a relative child, and the read below
            // finds the result at entries/a.txt.
            try (OutputStream out = archive.newOutputStream(WriteMode.CREATE_OR_TRUNCATE, entries, entries.getFileSystem().getPath("a.txt"))) {
                out.write("first".getBytes(StandardCharsets.UTF_8));
            }
        }
        try (ArchiveFs archive = new ArchiveFs(file, MountOption.READONLY, MountOption.AUTO_MOUNT)) {
            Path entry = archive.getPath(new String[0]).resolve("entries/a.txt");
            try (InputStream in = archive.newInputStream(entry)) {
                assertEquals("first", new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            // The read-only mount still reads, but opening an output stream on it throws
            // ReadOnlyFileSystemException.
            assertThrows(ReadOnlyFileSystemException.class, () -> archive.newOutputStream(WriteMode.CREATE_OR_TRUNCATE, entry));
        }
    }

    @Test
    void pathPanelCallbackReachesTheCallbackADialogImplements() {
        AtomicInteger refreshed = new AtomicInteger();
        PathListener dialog = new PathListener() {
            @Override
            public void refreshTable(PathEvent event) {
                refreshed.incrementAndGet();
            }
        };
        // Only refreshTable is overridden, so a count of 1 shows that onPathChanged routes to it
        // exactly once.
        dialog.onPathChanged(new PathEvent(this));
        assertEquals(1, refreshed.get());
    }
}
