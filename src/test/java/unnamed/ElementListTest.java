/*
 * Tests the element table that EditListDialog edits. Its rows are copies of the node's elements,
 * rows the node gives as read-only cannot be edited, new rows are user-defined, and a hidden
 * column keeps its place and gets width 0 in the saved column state.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/** The element list that EditListDialog edits: its rows are copies, and only rows of the user are removed. */
class ElementListTest {

	@Test
	void rowsAreCopiesAndNewRowsBelongToTheUser() {
		Node4 node = new Node4();
		Element4 given = new Element4();
		given.setName("given");
		given.setState(Visibility.READ_ONLY);
		node.addEntry(given);

		ElementTableView view = new ElementTableView(node);
		// The given element is added first as row 0, and a blank new element follows as row 1.
		view.addElement(given);
		view.addElement(new Element4());
		// Row 1 is renamed through the table, so the edit goes through the model.
		view.getTable().setValueAt("Point 2", 1, Environment5.nameColumn.index());

		assertEquals("given", view.getModel().getElement(0).getName());
		assertEquals(false, view.getModel().isCellEditable(0, Environment5.nameColumn.index()));
		assertEquals("Point 2", view.getElements().get(1).getName());
		// The node's own element keeps "given", which shows that the table holds copies, not the
		// node's elements.
		assertEquals("given", node.getElement(0).getName());
		// Index -1 is out of range and gives null, not an exception.
		assertNull(view.getModel().getElement(-1));
		assertEquals(Visibility.READ_ONLY, node.getRowState(0));
		assertEquals(Visibility.ENABLED, node.getRowState(1));
		assertEquals(ElementType.USER_DEFINED, view.getElements().get(1).getType());
	}

	@Test
	void hiddenColumnKeepsItsPlaceAndTheStateComesBack() {
		ElementTableView view = new ElementTableView(new Node4());
		// Hiding a column keeps it in the column model, so the column count still equals the
		// number of column constants.
		view.hideColumn(Environment5.idColumn.index());
		assertEquals(Environment5.values().length, view.getTable().getColumnModel().getColumnCount());
		// Restores ten comma-separated widths. After layout the saved state again has one width
		// per column, and the hidden id column's width is 0.
		view.restoreColumnState("30,30,0,100,50,50,50,30,100,0");
		view.getTable().doLayout();
		String[] widths = view.getColumnState().split(",");
		assertEquals(Environment5.values().length, widths.length);
		assertEquals("0", widths[Environment5.idColumn.index()]);
	}
}
