package unnamed;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Draws a progress column of a job or task table: the cell shows the progress panel the table keeps
 * for the row's job or task (the model's first column) and the column, set to the cell's value.
 */
abstract class ProgressColumnRenderer implements TableCellRenderer {

	/** @return the progress panel kept for the given job or task and model column */
	abstract ProgressPanel panelFor(Object item, int modelColumn);

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		// After sorting or moving columns, view indices differ from the model's, so both are
		// converted before the model is read.
		int modelRow = table.convertRowIndexToModel(row);
		int modelColumn = table.convertColumnIndexToModel(column);
		// Only the item and the column pick the panel, so each call sets its value again before it
		// is painted.
		ProgressPanel panel = panelFor(table.getModel().getValueAt(modelRow, 0), modelColumn);
		// A value that is not a number leaves the panel at its previous progress.
		if (value instanceof Number) {
			panel.setProgress(((Number) value).floatValue());
		}
		return panel;
	}
}
