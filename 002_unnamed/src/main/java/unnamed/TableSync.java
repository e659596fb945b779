package unnamed;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Keeps a table editor's settings in step with its table: a value edited in a row (name, value) is
 * stored in the settings under the row's name.
 */
public class TableSync implements TableModelListener {
	private final JTable table;
	private final TableSettings settings;

	public TableSync(JTable table, TableSettings settings) {
		this.table = table;
		this.settings = settings;
		// The listener registers itself on the model it is built for.
		table.getModel().addTableModelListener(this);
	}

	@Override
	public void tableChanged(TableModelEvent e) {
		// Only cell updates in the value column (2) are stored. Inserts, deletes, whole-row
		// updates and header changes (row -1) are skipped.
		if (e.getType() != TableModelEvent.UPDATE || e.getColumn() != 2 || e.getFirstRow() < 0) {
			return;
		}
		// An event covering all rows carries Integer.MAX_VALUE as its last row, so the range is
		// clamped to the rows that exist.
		int last = Math.min(e.getLastRow(), table.getModel().getRowCount() - 1);
		for (int row = e.getFirstRow(); row <= last; row++) {
			// Column 1 holds the setting's name; the name is stored as text.
			settings.set(String.valueOf(table.getModel().getValueAt(row, 1)), table.getModel().getValueAt(row, 2));
		}
	}
}
