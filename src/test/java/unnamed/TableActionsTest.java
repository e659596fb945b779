/*
 * Tests actions on a JXTable: a filter driven by a text field, and two toggles that follow a check
 * box.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import org.jdesktop.swingx.JXTable;
import org.junit.jupiter.api.Test;

class TableActionsTest {

    private final JXTable table = new JXTable(new Object[][] { { "alpha" }, { "beta" }, { "alps" } }, new Object[] { "name" });

    @Test
    void filterShowsMatchingRowsAndEmptyTextShowsAll() {
        // The spaces around al are trimmed, and al matches alpha and alps but not beta.
        JTextField field = new JTextField(" al ");
        RowFilterAction action = new RowFilterAction(null, "filter", field, table);
        action.actionPerformed(null);
        assertEquals(2, table.getRowCount());
        field.setText("  ");
        // Blank text removes the filter, so all three rows show again.
        action.actionPerformed(null);
        assertEquals(3, table.getRowCount());
    }

    @Test
    void checkBoxesSwitchSortingAndColumnControl() {
        JCheckBox box = new JCheckBox();
        // The new check box is unselected, so sorting is switched off.
        new SortableToggleAction(null, "sort", table, box).actionPerformed(null);
        assertFalse(table.isSortable());
        box.setSelected(true);
        new ColumnControlToggleAction(null, "control", table, box).actionPerformed(null);
        assertTrue(table.isColumnControlVisible());
    }
}
