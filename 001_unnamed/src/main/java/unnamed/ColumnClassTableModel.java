/*
 * Fixes each column's class so JTable gives column 0 a checkbox renderer and editor and treats the
 * other four columns as text.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

class ColumnClassTableModel extends DefaultTableModel {
	private static final long serialVersionUID = 1L;
	final SyncFrame owner;
	Class[] columnClasses = { Boolean.class, String.class, String.class,
			String.class, String.class };

	ColumnClassTableModel(final SyncFrame owner, Object[][] data, Object[] columnNames) {
		super(data,columnNames);
		this.owner = owner;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// A column index of five or more falls outside the array and throws.
		return columnClasses[columnIndex];
	}
}
