package unnamed;

import javax.swing.JFrame;
import javax.swing.table.DefaultTableModel;

/**
 * The rows of a record window's table; the records are shown, not edited in place.
 */
class RecordTableModel extends DefaultTableModel {
	final JFrame owner;

	RecordTableModel(final JFrame owner, Object[][] data, Object[] columnNames) {
		super(data, columnNames);
		this.owner = owner;
	}

	@Override
	public boolean isCellEditable(final int row, final int column) {
		// False for every cell, so the table never starts an editor; rows change only through the
		// model's methods.
		return false;
	}
}
