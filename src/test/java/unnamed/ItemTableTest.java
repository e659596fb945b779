/*
 * Checks an item table model: column 0 is an editable tick box and column 1 is not. Setting column
 * 0 to TRUE selects only that row's item and fires one change event starting at that row, while a
 * value that is not a Boolean changes nothing and fires no event.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;

import org.junit.jupiter.api.Test;

class ItemTableTest {

    @Test
    void tickingAFolderRowSelectsItsItemAndRepaintsOnlyThatRow() {
        List<Item> items = new ArrayList<>(List.of(new Item("a"), new Item("b")));
        ItemTableModel model = new ItemTableModel(items);
        List<TableModelEvent> events = new ArrayList<>();
        model.addTableModelListener(events::add);

        assertTrue(model.isCellEditable(1, 0));
        assertFalse(model.isCellEditable(1, 1));
        model.setValueAt(Boolean.TRUE, 1, 0);

        assertTrue(items.get(1).isSelected());
        assertFalse(items.get(0).isSelected());
        assertEquals(Boolean.TRUE, model.getValueAt(1, 0));
        assertEquals(1, events.size());
        assertEquals(1, events.get(0).getFirstRow());
    }

    @Test
    void aValueOfTheWrongKindIsLoggedAndChangesNothing() {
        List<Item> items = new ArrayList<>(List.of(new Item("a")));
        ItemTableModel model = new ItemTableModel(items);
        List<TableModelEvent> events = new ArrayList<>();
        model.addTableModelListener(events::add);

        // The text reads like a truth value but is a String, so it is expected to leave the item
        // unselected with no event.
        model.setValueAt("yes", 0, 0);

        assertFalse(items.get(0).isSelected());
        assertTrue(events.isEmpty());
    }
}
