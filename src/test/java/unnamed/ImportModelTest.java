/*
 * Drives ImportModel, which compares a source folder with a folder of local copies. It lists the
 * files in a Swing table, each with an EntryState and a selection flag, copies or deletes the
 * selected ones in runImport, and hides rows through filter. The model reads the source folder,
 * the loaded flag and whether up-to-date files are listed from the static ImportModel.state. Each
 * test therefore sets that state before it builds a model, and reset() clears it afterwards so
 * that no test sees another's folder.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The import of files behind the 001 ImportDialog (ImportModel): states of the local copies, the import, the filters. */
class ImportModelTest {

    @TempDir
    Path dir;

    @AfterEach
    void reset() {
        // The state is static and shared, so a test that leaves it set would change the next
        // test's listing.
        ImportModel.state.path = null;
        ImportModel.state.loaded = false;
        ImportModel.state.includeOld = false;
    }

    /**
     * Sets the shared state first, so the refresh that follows reads the given folder and the
     * chosen setting for up-to-date files.
     */
    private ImportModel modelOf(Path folder, Path copies, boolean includeOld) {
        ImportModel.state.path = folder;
        ImportModel.state.loaded = true;
        ImportModel.state.includeOld = includeOld;
        ImportModel model = new ImportModel(copies);
        model.refresh();
        return model;
    }

    @Test
    void theImportCopiesNewAndChangedFilesAndRemovesPickedCopiesOfDeletedOnes() throws Exception {
        Path folder = Files.createDirectories(dir.resolve("shared"));
        Path copies = dir.resolve("imported");
        Files.writeString(folder.resolve("a.txt"), "one");
        Files.createDirectories(folder.resolve("sub"));
        Files.writeString(folder.resolve("sub/b.txt"), "two");
        Files.createDirectories(copies);
        Files.writeString(copies.resolve("gone.txt"), "old");

        ImportModel model = modelOf(folder, copies, true);
        // The counts are indexed by EntryState.getIndex(): the two source files are NEW, and
        // gone.txt, which exists only among the copies, is DELETED.
        int[] counts = model.countStates(false);
        assertEquals(2, counts[EntryState.NEW.getIndex()]);
        assertEquals(1, counts[EntryState.DELETED.getIndex()]);

        // Rows for deleted files start unselected, so they are ticked here; otherwise the import
        // would keep gone.txt.
        for (int row = 0; row < model.table.getModel().getRowCount(); row++) {
            if (model.table.getModel().getValueAt(row, ImportColumn.stateColumn.index()) == EntryState.DELETED) {
                assertEquals(false, model.table.getModel().getValueAt(row, ImportColumn.selectionColumn.index()));
                model.table.getModel().setValueAt(true, row, ImportColumn.selectionColumn.index());
            }
        }
        // The future completes with true when the import has run, and the table is then read
        // again.
        assertTrue(model.runImport().get());
        javax.swing.SwingUtilities.invokeAndWait(() -> { }); // the table is read again on the event thread
        assertEquals("one", Files.readString(copies.resolve("a.txt")));
        // The subfolder structure is kept: sub/b.txt is copied to the same relative place among
        // the copies.
        assertEquals("two", Files.readString(copies.resolve("sub/b.txt")));
        assertFalse(Files.exists(copies.resolve("gone.txt")));

        model.refresh();
        // Once copied, both files match their copies and count as UP_TO_DATE.
        assertEquals(2, model.countStates(false)[EntryState.UP_TO_DATE.getIndex()]);

        Files.writeString(folder.resolve("a.txt"), "changed");
        // The modification time is moved a minute ahead so the source is surely newer than the
        // copy made moments before, which makes a.txt OUTDATED.
        Files.setLastModifiedTime(folder.resolve("a.txt"), FileTime.fromMillis(System.currentTimeMillis() + 60_000));
        model.refresh();
        assertEquals(1, model.countStates(false)[EntryState.OUTDATED.getIndex()]);
    }

    @Test
    void upToDateFilesAreLeftOutUnlessOldOnesAreListedAndTheNameFilterHidesRows() throws Exception {
        Path folder = Files.createDirectories(dir.resolve("shared"));
        Path copies = Files.createDirectories(dir.resolve("imported"));
        Files.writeString(folder.resolve("walls.dxf"), "w");
        Files.writeString(folder.resolve("roof.dxf"), "r");
        // COPY_ATTRIBUTES keeps the modification time, so roof.dxf counts as up to date while
        // walls.dxf is new.
        Files.copy(folder.resolve("roof.dxf"), copies.resolve("roof.dxf"),
                java.nio.file.StandardCopyOption.COPY_ATTRIBUTES);

        // With includeOld false the up-to-date roof.dxf is left out, so one row shows and no
        // UP_TO_DATE entry is counted.
        ImportModel model = modelOf(folder, copies, false);
        model.table.setAutoCreateRowSorter(true); // as the dialog does
        model.filter("", "", false, false);
        assertEquals(1, model.table.getRowCount());
        assertEquals(0, model.countStates(false)[EntryState.UP_TO_DATE.getIndex()]);

        // A changed includeOld takes effect on the next filter call without a refresh.
        ImportModel.state.includeOld = true;
        model.filter("", "", false, false);
        assertEquals(2, model.table.getRowCount());

        // With a row sorter, view and model indexes can differ, so the walls row is found by name
        // and converted to its model index.
        int walls = model.table.convertRowIndexToModel(0);
        for (int row = 0; row < model.table.getRowCount(); row++) {
            if ("walls.dxf".equals(model.table.getValueAt(row, ImportColumn.fileNameColumn.index()))) {
                walls = model.table.convertRowIndexToModel(row);
            }
        }
        // New files start selected, unlike copies of deleted ones.
        assertEquals(true, model.table.getModel().getValueAt(walls, ImportColumn.selectionColumn.index()));
        model.table.getModel().setValueAt(false, walls, ImportColumn.selectionColumn.index());
        model.filter("", "wall", false, false);
        assertEquals(1, model.table.getRowCount());
        assertEquals(false, model.table.getModel().getValueAt(walls, ImportColumn.selectionColumn.index()),
                "a filter keeps the rows picked by hand");
        // The name column shows the file name without its extension.
        assertEquals("walls", model.table.getValueAt(0, ImportColumn.nameColumn.index()));

        model.filter(folder.toString(), "", false, false);
        assertEquals(0, model.table.getRowCount());
    }

    @Test
    void aFolderThatIsNotReadListsNothing() {
        // A folder that cannot be read gives an empty table and a zero count for every state.
        ImportModel model = modelOf(dir.resolve("missing"), dir.resolve("imported"), true);
        assertEquals(0, model.table.getRowCount());
        assertArrayEquals(new int[EntryState.values().length], model.countStates(true));
    }
}
