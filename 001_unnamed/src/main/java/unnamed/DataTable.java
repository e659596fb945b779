package unnamed;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * A table whose columns are named first; the model is then made for those names.
 */
public class DataTable extends JTable {
	private String[] columnNames = new String[0];

	public void setColumnNames(String[] columnNames) {
		this.columnNames = columnNames;
	}

	/** An empty model with the named columns. */
	public DefaultTableModel createModel() {
		// The model is made with zero rows. Call setColumnNames first; otherwise the model has no
		// columns.
		return new DefaultTableModel(columnNames, 0);
	}

	/** Fixes the widths of the first columns, one width a column (0 hides a column). */
	public void setColumnWidths(int[] widths) {
		TableColumnModel columns = getColumnModel();
		// Widths beyond the column count are ignored. Columns beyond the widths given keep their
		// size.
		for (int i = 0; i < widths.length && i < columns.getColumnCount(); i++) {
			TableColumn column = columns.getColumn(i);
			// Min, max and preferred widths are all the same, so the user cannot resize the
			// column. A width of 0 keeps it invisible.
			column.setMinWidth(widths[i]);
			column.setMaxWidth(widths[i]);
			column.setPreferredWidth(widths[i]);
		}
	}
}
