package unnamed;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

/** The sequence dialog's table of its cells: one row picked at a time (a click acts on the row). */
@SuppressWarnings("serial")
class ItemTable extends JTable {

	final SequenceEditDialog owner;

	ItemTable(final SequenceEditDialog owner, TableModel model) {
		super(model);
		this.owner = owner;
		// Single selection, so a click's action always has exactly one row, never a range.
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}
}
