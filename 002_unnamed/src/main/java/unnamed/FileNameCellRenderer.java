package unnamed;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/** Draws the entry table's file name cell: the name, with the record's whole file path as its tool tip. */
public class FileNameCellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// The view row is converted to the model row so that sorting or filtering does not show
		// another record's path.
		Object path = table.getModel().getValueAt(table.convertRowIndexToModel(row), ImportColumn.importedIdColumn.index());
		setToolTipText(path == null ? null : path.toString());
		return this;
	}
}
