package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntFunction;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.jdesktop.swingx.JXTable;

/**
 * The table of the element list dialog: a copy of the node's elements, one row each, in the
 * columns of {@link Environment5}. The dialog edits the copies and hands them back to the node
 * when it is saved.
 */
public class ElementTableView {

	/** The state of each row, shown in the edit-mode column. */
	private final IntFunction<Visibility> rowStates;
	private final Model model = new Model();
	private final JXTable table = new JXTable(model);

	public ElementTableView(Node4 document) {
		// The node supplies each row's state, looked up by row index.
		this(document::getRowState);
	}

	/** A table whose edit-mode column shows the row states given (the item table: a graphic's). */
	protected ElementTableView(IntFunction<Visibility> rowStates) {
		this.rowStates = rowStates;
	}

	public JXTable getTable() {
		return table;
	}

	public Model getModel() {
		return model;
	}

	/** What removes rows from the table. */
	public Model getEditor() {
		return model;
	}

	/** Adds a row holding a copy of the element. */
	public void addElement(Element4 element) {
		// A copy goes into the table, so edits do not reach the node's element until the dialog
		// hands them back.
		model.add(element.createEntry());
	}

	public List<Element4> getElements() {
		// A new list, but of the row objects themselves: changing an element changes its row.
		return new ArrayList<>(model.rows);
	}

	/** Hides the column of that model index: it keeps its place but takes no width. */
	public void hideColumn(int column) {
		// The model index is converted because the user may have moved the columns.
		TableColumn tableColumn = table.getColumnModel().getColumn(table.convertColumnIndexToView(column));
		tableColumn.setMinWidth(0);
		// All three widths are set to zero so that the layout cannot widen the column again.
		tableColumn.setMaxWidth(0);
		tableColumn.setPreferredWidth(0);
	}

	/** The widths of the columns, in model order, separated by commas. */
	public String getColumnState() {
		StringBuilder state = new StringBuilder();
		// Listed in model order, whatever order the user dragged the columns into; for example
		// "40,120,80,60".
		for (int column = 0; column < model.getColumnCount(); column++) {
			if (column > 0) {
				state.append(',');
			}
			state.append(table.getColumnModel().getColumn(table.convertColumnIndexToView(column)).getWidth());
		}
		return state.toString();
	}

	/** Gives the columns back the widths of a saved state (none saved: they keep theirs). */
	public void restoreColumnState(String state) {
		if (state == null || state.isEmpty()) {
			return;
		}
		// Saved widths beyond the model's columns are ignored, and columns beyond the saved widths
		// keep theirs. A width that is not a number throws NumberFormatException.
		String[] widths = state.split(",");
		TableColumnModel columns = table.getColumnModel();
		for (int column = 0; column < widths.length && column < model.getColumnCount(); column++) {
			columns.getColumn(table.convertColumnIndexToView(column)).setPreferredWidth(Integer.parseInt(widths[column].trim()));
		}
	}

	/** Shows the rows again (the node's list may have changed its states). */
	public void refresh() {
		model.fireTableDataChanged();
	}

	/** The rows of the table: the copied elements. */
	public class Model extends AbstractTableModel {

		private static final long serialVersionUID = 1L;
		private final List<Element4> rows = new ArrayList<>();

		void add(Element4 element) {
			rows.add(element);
			// The row goes at the end, so its index is the new size minus one.
			fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
		}

		/** The element of the row, null where there is no such row. */
		public Element4 getElement(int row) {
			return row >= 0 && row < rows.size() ? rows.get(row) : null;
		}

		public void removeRow(int row) {
			// Unlike getElement, an index out of range throws here.
			rows.remove(row);
			fireTableRowsDeleted(row, row);
		}

		@Override
		public int getRowCount() {
			return rows.size();
		}

		@Override
		public int getColumnCount() {
			return Environment5.values().length;
		}

		@Override
		public String getColumnName(int column) {
			return Environment5.values()[column].name();
		}

		@Override
		public Class<?> getColumnClass(int column) {
			// The Boolean class makes the table draw the active column as a check box.
			return Environment5.values()[column] == Environment5.activeColumn ? Boolean.class : Object.class;
		}

		@Override
		public Object getValueAt(int row, int column) {
			Element4 element = rows.get(row);
			switch (Environment5.values()[column]) {
				case activeColumn:
					return element.getState() == Visibility.ENABLED;
				case idColumn:
					// Ids count from 1 and follow the row's position, so they shift when a row
					// above is removed.
					return row + 1;
				case nameColumn:
					return element.getName();
				case editModeColumn:
					// Taken from the function given at construction, not from the row's copy.
					return rowStates.apply(row);
				default:
					return null;
			}
		}

		/** Only the name of an editable element is edited in the table. */
		@Override
		public boolean isCellEditable(int row, int column) {
			// nameColumn.index() must match nameColumn's position in values(), since the other
			// methods look columns up by that position.
			return column == Environment5.nameColumn.index() && rows.get(row).isEditable();
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			// Only the name column is ever editable, so any value set here is taken as the name.
			rows.get(row).setName(String.valueOf(value));
			fireTableCellUpdated(row, column);
		}
	}
}
