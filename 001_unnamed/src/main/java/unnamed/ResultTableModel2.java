package unnamed;

import javax.swing.table.DefaultTableModel;

/**
 * The model of ConfigPanel's table: a check box column (the narrow first one) and four text columns.
 */
class ResultTableModel2 extends DefaultTableModel {
	private static final long serialVersionUID = 1L;
	final ConfigPanel owner;
	Class[] columnClasses = { Boolean.class, String.class, String.class,
			String.class, String.class };

	ResultTableModel2(final ConfigPanel owner, Object[][] data, Object[] columnNames) {
		super(data, columnNames);
		this.owner = owner;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// Boolean as the class of column 0 makes JTable render and edit it as a check box. A sixth
		// column would overrun this five-entry array.
		return columnClasses[columnIndex];
	}
}
