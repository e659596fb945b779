/*
 * Checks that binding an object in a searchable tree table selects the row that shows it. An
 * object that no row shows leaves the selection as it is, and null clears the selection.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import treetable.Flags;

/** The station browser's table (SearchableTreeTable) selects by what a row shows: binding an object selects its row. */
class TreeTableBindTest {

    @Test
    void bindingAnObjectSelectsTheRowShowingItAndNullSelectsNone() {
        Mesh root = new Mesh();
        Mesh first = new Mesh();
        first.setUserObject("first");
        Mesh second = new Mesh();
        second.setUserObject("second");
        root.add(first);
        root.add(second);
        Flags table = new Flags(new TreeTableModel(root, new String[] {"Name"}), null, false, 0, null, null, null, null);
        // With the root hidden, the only rows are the two children.
        table.setRootVisible(false);

        table.bind("second");
        assertEquals("second", table.getSelectedValue());

        // No row shows this object, so the earlier selection of second stays.
        table.bind("nothing shown");
        assertEquals("second", table.getSelectedValue());

        // Binding null clears the selection.
        table.bind(null);
        assertNull(table.getSelectedValue());
    }
}
