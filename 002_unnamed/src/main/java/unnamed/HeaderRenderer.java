package unnamed;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Draws a progress column of the task table: the cell shows the progress panel the table keeps for
 * its task and column, set to the cell's value (the task's progress in percent).
 */
class HeaderRenderer implements TableCellRenderer {

	final TablePanel owner;

	HeaderRenderer(TablePanel owner) {
		this.owner = owner;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		int modelRow = table.convertRowIndexToModel(row);
		int modelColumn = table.convertColumnIndexToModel(column);
		Task task = (Task) table.getModel().getValueAt(modelRow, 0);
		ProgressPanel panel = (ProgressPanel) owner.rowComponents.get(task.getName() + "" + modelColumn);
		if (value instanceof Number) {
			panel.setProgress(((Number) value).floatValue());
		}
		return panel;
	}
}
