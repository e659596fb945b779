package unnamed;

import java.util.ArrayList;
import java.util.List;

import javafx.util.Pair;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * The table of the pair pickers: one row per pair, in the columns of {@link PairColumn}. The item
 * name column shows the pair's key, the name column its value; the active column marks the pair
 * the picker opened on (the one given to {@link #selectRow(int)}).
 */
public class PairTable {

	private final Model model = new Model();
	private final JTable table = new JTable(model);

	public PairTable() {
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}

	public JTable getTable() {
		return table;
	}

	/** Adds a row for the pair. */
	public void addPair(Pair pair) {
		model.rows.add(pair);
		// Only the new last row is announced, so the existing selection stays.
		model.fireTableRowsInserted(model.rows.size() - 1, model.rows.size() - 1);
	}

	/** Marks the pair of that row (in the order the pairs were added) active and selects it; -1 selects none. */
	public void selectRow(int row) {
		// Kept even when out of range; then no row shows as active.
		model.active = row;
		model.fireTableDataChanged();
		if (row < 0 || row >= model.rows.size()) {
			table.clearSelection();
			return;
		}
		// The model row is converted to its view row, so selection still lands on the right row
		// when the table is sorted or filtered.
		int view = table.convertRowIndexToView(row);
		table.setRowSelectionInterval(view, view);
		table.scrollRectToVisible(table.getCellRect(view, 0, true));
	}

	/** The pair of the selected row, null when no row is selected. */
	public Pair getSelectedPair() {
		int view = table.getSelectedRow();
		// The view row is converted back to the model row before the list is read.
		return view < 0 ? null : model.rows.get(table.convertRowIndexToModel(view));
	}

	/** Shows the rows again (the pairs may have changed). */
	public void refresh() {
		// fireTableDataChanged clears the selection, so the same view row is selected again
		// afterwards; if rows moved, that may be another pair.
		int view = table.getSelectedRow();
		model.fireTableDataChanged();
		if (view >= 0 && view < table.getRowCount()) {
			table.setRowSelectionInterval(view, view);
		}
	}

	private static class Model extends AbstractTableModel {

		private static final long serialVersionUID = 1L;
		private final List<Pair> rows = new ArrayList<>();
		private int active = -1;

		@Override
		public int getRowCount() {
			return rows.size();
		}

		@Override
		public int getColumnCount() {
			return PairColumn.values().length;
		}

		@Override
		public String getColumnName(int column) {
			// The header shows the constant's name.
			return PairColumn.values()[column].name();
		}

		@Override
		public Class<?> getColumnClass(int column) {
			// Boolean lets JTable render the active column as a check box.
			return PairColumn.values()[column] == PairColumn.activeColumn ? Boolean.class : Object.class;
		}

		@Override
		public Object getValueAt(int row, int column) {
			Pair pair = rows.get(row);
			switch (PairColumn.values()[column]) {
				case activeColumn:
					return row == active;
				case itemNameColumn:
					return pair.getKey();
				case nameColumn:
					return pair.getValue();
				// The inDataSys and comment columns show empty cells.
				default:
					return null;
			}
		}
	}
}
