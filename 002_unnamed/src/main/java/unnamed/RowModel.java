package unnamed;

import javax.swing.table.DefaultTableModel;

/**
 * The table model of an {@link EntryLinkFrame}'s links: rows as the frame adds them, none editable
 * in place (the frame edits a link through its own fields). The twin of EntryFrame's FixedTableModel.
 */
class RowModel extends DefaultTableModel {

	private static final long serialVersionUID = 1L;

	final EntryLinkFrame owner;

	RowModel(final EntryLinkFrame owner, Object[][] data, Object[] columnNames) {
		super(data, columnNames);
		this.owner = owner;
	}

	@Override
	public boolean isCellEditable(final int row, final int column) {
		// False for every row and column, so the table never opens an editor in a cell.
		return false;
	}
}
