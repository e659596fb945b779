package sequence;

import javax.swing.table.DefaultTableModel;

import unnamed.SequenceEditDialog;

/**
 * The rows of the sequence dialog's table: one cell of the sequence a row (id, name, target, part, date,
 * status, description, comment). Its cells are not edited in place: a click on a row acts on it (deletes the
 * cell, shows the target's or the part's menu).
 * (The build's {@code unnamed.ItemTableModel} is part two's item list and {@code scan.ItemTableModel} the scan
 * table's: other things.)
 */
@SuppressWarnings("serial")
public class ItemTableModel extends DefaultTableModel {

	final SequenceEditDialog owner;

	public ItemTableModel(final SequenceEditDialog owner, Object[][] data, Object[] columnNames) {
		// DefaultTableModel takes the array's contents into its own vectors, so later changes to
		// the array do not show.
		super(data, columnNames);
		this.owner = owner;
	}

	@Override
	public boolean isCellEditable(final int row, final int column) {
		// Always false, so a double-click starts no cell editor and clicks are left to the
		// dialog's row actions.
		return false;
	}
}
