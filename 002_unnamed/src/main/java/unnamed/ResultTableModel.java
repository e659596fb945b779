package unnamed;

import javax.swing.table.DefaultTableModel;

/**
 * The model of PasswordPanel's table: its rows and column names, kept with the panel that shows it.
 */
class ResultTableModel extends DefaultTableModel {
	private static final long serialVersionUID = 1L;
	final PasswordPanel owner;

	ResultTableModel(final PasswordPanel owner, Object[][] data, Object[] columnNames) {
		// Rows and names go to DefaultTableModel; the panel is only kept alongside.
		super(data, columnNames);
		this.owner = owner;
	}
}
