/*
 * Read-only table model: DefaultTableModel holds the data and column names, and every cell refuses
 * editing, so JTable opens no editor.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

class FixedTableModel extends DefaultTableModel {
	final EntryFrame owner;

	FixedTableModel(final EntryFrame owner, Object[][] data, Object[] columnNames) {
		super(data,columnNames);
		this.owner = owner;
	}

	@Override
	public boolean isCellEditable(final int row,final  int column) {

		return false;
	}
}
