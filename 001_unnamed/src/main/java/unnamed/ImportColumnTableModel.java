package unnamed;

import java.util.Date;

import javax.swing.table.AbstractTableModel;

/**
 * A table of one row a file or record and one {@link ImportColumn} a column, as the import dialog
 * ({@link ImportModel}) and the entry table show them: only the selection can be edited.
 */
public abstract class ImportColumnTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	/** Marks the row selected or not. */
	protected abstract void setSelected(int row, boolean selected);

	@Override
	public int getColumnCount() {
		return ImportColumn.values().length;
	}

	@Override
	public String getColumnName(int column) {
		// Headers are the constant names without "Column", e.g. "fileName".
		return ImportColumn.values()[column].name().replace("Column", "");
	}

	@Override
	public Class<?> getColumnClass(int column) {
		// The classes pick the renderers and the sorting: Boolean columns show as check boxes and
		// Date sorts by time.
		switch (ImportColumn.values()[column]) {
			case selectionColumn:
			case filteredColumn:
			case ignoredColumn:
				return Boolean.class;
			case chargeColumn:
				return Long.class;
			case dateColumn:
				return Date.class;
			default:
				return String.class;
		}
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return column == ImportColumn.selectionColumn.index();
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		if (column == ImportColumn.selectionColumn.index()) {
			// Any value other than Boolean.TRUE, null included, deselects the row.
			setSelected(row, Boolean.TRUE.equals(value));
			fireTableCellUpdated(row, column);
		}
	}
}
