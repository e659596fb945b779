/*
 * Checks a job table's row bookkeeping: refreshing a job's row adds it only once, rows are found
 * by a column's value regardless of letter case, rows can be counted by export type, and removing
 * all rows leaves none.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;

class JobTableTest {

    private static ImageJob job(TableController table, String path, ExportSettings type) {
        // getEntry throws, so any use of a job's entry during these table calls fails the test.
        return new ImageJob(table, new File(path), type, "job", 1, -1, "") {
            @Override
            public ShapeSpec getEntry() {
                throw new UnsupportedOperationException();
            }
        };
    }

    @Test
    void aJobEntersTheTableOnceWhenItsRowIsRefreshedAndIsFoundByAColumnsValue() {
        TableController table = new TableController();
        ImageJob a = job(table, "/data/A.tif", ExportSettings.UHD);
        ImageJob b = job(table, "/data/b.e57", ExportSettings.E57RGBBW);
        table.refreshRowIndex(a);
        table.refreshRowIndex(b);
        // Refreshing a again leaves the count at 2, so a known job is not added twice.
        table.refreshRowIndex(a);
        assertEquals(2, table.getRowCount2());

        int name = ResultColumn.FILENAME.getIndex();
        // "a.TIF" finds A.tif at row 0, so the match ignores case. Passing a as the third argument
        // gives -1 for the same name.
        assertEquals(0, table.indexOfRow("a.TIF", name, null));
        assertEquals(-1, table.indexOfRow("a.tif", name, a));
        assertSame(b, table.findRow("B.E57", name, null));
        assertEquals(1, table.countRowsOfTypes(List.of(ExportSettings.E57RGBBW)));

        table.removeAllRows();
        assertNull(table.getRow(0));
    }
}
