package unnamed;

import javax.swing.table.DefaultTableModel;

class StaticTableModel extends DefaultTableModel {
	final PickerFrame owner;

	StaticTableModel(final PickerFrame owner, Object[][] data, Object[] columnNames) {
		super(data,columnNames);
		this.owner = owner;
	}

	@Override
	public boolean isCellEditable(final int row, final int column) {

		return false;
	}
}
