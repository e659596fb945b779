/*
 * Owns a JTable and the RowModel behind it, installs renderers for the file-type and status
 * columns, and offers row lookup, counting and removal helpers. Rows are ImageJob objects held by
 * the model.
 */
package unnamed;

import java.util.List;

import javax.swing.JTable;

import scan.RowModel;

public class TableController {

	/**
	 * Cached once so that values() does not build a new array on each use.
	 */
	public static final ResultColumn[] columnTypes = ResultColumn.values();
	private JTable table;

	public JTable getTable() {
		return table;
	}

	public void setTable(JTable table) {
		this.table = table;
	}

	public RowModel getTableModel() {
		return tableModel;
	}

	public void setTableModel(RowModel tableModel) {
		this.tableModel = tableModel;
	}

	private RowModel tableModel;

	/**
	 * The model is built with a reference to this controller, and the field is read back from the
	 * table so both refer to the same instance; renderers are installed by the column indexes that
	 * ResultColumn defines.
	 */
	public TableController() {
		setTable(new JTable(new RowModel(this)));
		setTableModel((RowModel) getTable().getModel());
		getTable().getColumnModel().getColumn(ResultColumn.FILETYPE.getIndex()).setCellRenderer(new FileTypeRenderer(this));
		final StatusRenderer statusRenderer = new StatusRenderer(this);
		getTable().getColumnModel().getColumn(ResultColumn.STATUS.getIndex()).setCellRenderer(statusRenderer);
	}

	/**
	 * Hides a column by forcing all its widths to zero; it stays in the column model.
	 */
	public void hideColumn(int column) {
		getTable().getColumnModel().getColumn(column).setPreferredWidth(0);
		getTable().getColumnModel().getColumn(column).setMinWidth(0);
		getTable().getColumnModel().getColumn(column).setMaxWidth(0);
	}

	public void clearRows() {
		getTableModel().clear();
	}

	public void fireRowsUpdated(int topRow, int bottomRow) {
		getTableModel().fireTableRowsUpdated(topRow, bottomRow);
	}

	public void removeRow(int row) {
		getTableModel().removeRow(row);
	}

	public void refreshRowIndex(ImageJob row) {
		row.setRowIndex(((RowModel) getTable().getModel()).indexOf(row));
	}

	/**
	 * Returns the first row whose cell text matches ignoring case, skipping the excluder instance
	 * by identity, or -1 when none matches.
	 */
	public int indexOfRow(String value, int columnIndex, ImageJob excluder) {
		int result = -1;
		for (int row = 0; row < getTableModel().getRowCount(); row++) {
			if (excluder != null) {
				if (excluder == getTableModel().getRow(row)) {
					continue;
				}
			}
			if (getTableModel().getValueAt(row, columnIndex).toString().equalsIgnoreCase(value)) {
				result = row;
				break;
			}
		}
		return result;
	}

	/**
	 * Same search as indexOfRow, but returns the row object or null.
	 */
	public ImageJob findRow(String value, int columnIndex, ImageJob excluder) {

		for (int row = 0; row < getTableModel().getRowCount(); row++) {
			if (excluder != null) {
				if (excluder == getTableModel().getRow(row)) {
					continue;
				}
			}
			if (getTableModel().getValueAt(row, columnIndex).toString().equalsIgnoreCase(value)) {
				return getTableModel().getRow(row);
			}
		}
		return null;
	}

	public ImageJob getRow(int row) {
		// Returns null for an index past the last row.
		if (row < getRowCount2()) return getTableModel().getRow(row);
		return null;

	}

	public int getRowCount2() {
		return getTableModel().getRowCount();
	}

	public void removeAllRows() {
		// Removes from the last row toward the first so that each remaining index stays valid as
		// rows are removed.
		for (int row = getTableModel().getRowCount() - 1; row >= 0; row--) {
			getTableModel().removeRow(row);
		}
	}


	public int countRowsOfTypes(List<ExportSettings> types) {
		// Returns 0 when no model has been set; otherwise counts rows whose type is in the list.
		if (getTableModel() == null) return 0;
		return (int) getTableModel().getRows().stream().filter(r -> types.contains(r.getType())).count();
	}

}
