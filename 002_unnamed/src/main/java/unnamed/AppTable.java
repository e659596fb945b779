package unnamed;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * A table of named columns: its model is made for the names set, and the columns asked for are
 * kept as narrow as their headers.
 */
@SuppressWarnings("serial")
public class AppTable extends JTable {

	private String[] columnNames = new String[0];

	public void setColumnNames(String[] columnNames) {
		// Copied, so a later change to the caller's array leaves the names as they were.
		this.columnNames = columnNames.clone();
	}

	/** @return an empty model with the columns named */
	public DefaultTableModel createTableModel() {
		return new DefaultTableModel(columnNames, 0);
	}

	/** Keeps each column of the indexes as narrow as its header. */
	public void configureColumns(int[] columnIndexes) {
		for (int index : columnIndexes) {
			// The index counts in the column model, in view order. An index past the last column
			// throws.
			TableColumn column = getColumnModel().getColumn(index);
			TableCellRenderer renderer = getTableHeader().getDefaultRenderer();
			// The header's own renderer measures the header value. Row -1 stands for the header
			// cell.
			int width = renderer.getTableCellRendererComponent(this, column.getHeaderValue(), false, false, -1, index)
					.getPreferredSize().width;
			column.setPreferredWidth(width);
			// Both limits are set to the width, so the column never grows past its header. No
			// minimum is set, so it can still shrink.
			column.setMaxWidth(width);
		}
	}
}
