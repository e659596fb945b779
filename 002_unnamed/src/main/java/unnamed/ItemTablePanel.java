package unnamed;

import java.util.ArrayList;
import java.util.List;

import itemlist.Item;

/**
 * The table of the item edit dialog: a copy of the graphic's items, one row each, in the columns
 * of {@link Environment5}. The dialog edits the copies and hands them back to the graphic when it
 * is accepted. It is the element table of {@link ElementTableView} under the dialog's names.
 */
public class ItemTablePanel extends ElementTableView {

	public ItemTablePanel(Graphic graphic) {
		// Only the graphic's availability check is handed on; the graphic itself is not kept.
		super(graphic::getAvailability);
	}

	/** What removes rows from the table. */
	public Model getTableModel() {
		return getModel();
	}

	/** What finds the item of a row. */
	public ItemTablePanel getItemLookup() {
		// The panel itself finds the item of a row.
		return this;
	}

	/** The item of the row, null where there is no such row. */
	public Item getItemAt(int row) {
		// Every element must be an Item; any other element makes the cast throw
		// ClassCastException.
		return (Item) getModel().getElement(row);
	}

	/** Adds a row holding a copy of the item. */
	public void addItem(Item item) {
		addElement(item);
	}

	public List<Item> getItems() {
		List<Item> items = new ArrayList<>();
		for (Element4 element : getElements()) {
			// Same cast as getItemAt: a non-Item element throws.
			items.add((Item) element);
		}
		return items;
	}

	/** The widths of the columns, in model order, separated by commas (what the graphic keeps). */
	public String getChanges() {
		return getColumnState();
	}

	/** Gives the columns back the widths the graphic kept (none kept: they keep theirs). */
	public void configure(String config) {
		restoreColumnState(config);
	}
}
