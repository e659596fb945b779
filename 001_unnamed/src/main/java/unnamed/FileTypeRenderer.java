package unnamed;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows the file type column of a table of files (the scanned files of an {@link ItemTableHolder},
 * the jobs of a {@link TableController}): the type's name, centred, the file's name as tool tip.
 */
public class FileTypeRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	/**
	 * Holds whichever owner the constructor was given, either an item table holder or a table
	 * controller.
	 */
	final Object owner;

	public FileTypeRenderer(ItemTableHolder owner) {
		this.owner = owner;
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	public FileTypeRenderer(TableController owner) {
		this.owner = owner;
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		super.getTableCellRendererComponent(table, value == null ? "" : value, isSelected, hasFocus, row, column);
		// The view row is converted first because sorting or filtering can reorder the rows, and
		// the file name must come from the same model row as the type.
		Object fileName = table.getModel().getValueAt(table.convertRowIndexToModel(row), ResultColumn.FILENAME.getIndex());
		setToolTipText(fileName == null ? null : fileName.toString());
		return this;
	}
}
