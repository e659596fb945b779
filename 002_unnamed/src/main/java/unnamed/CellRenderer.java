package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Draws a button column of the task table: the button the table keeps for the column, else the
 * cell's value as text.
 */
class CellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	final TablePanel owner;

	CellRenderer(TablePanel owner) {
		super();
		this.owner = owner;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		// The default label is made first, so it can be returned for columns without a button.
		Component label = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (owner.cellComponents == null) {
			return label;
		}
		// Looked up by model column, so the right button is drawn after the user moves columns.
		JButton button = (JButton) owner.cellComponents.get(table.convertColumnIndexToModel(column));
		if (button == null) {
			return label;
		}
		// A new panel on each call holds the button.
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBackground(Color.BLUE);
		panel.add(button);
		return panel;
	}
}
