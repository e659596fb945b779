package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.jdesktop.swingx.JXTable;

import itemlist.Item;

/**
 * The table of the item edit dialog: a copy of the graphic's items, one row each, in the columns
 * of {@link Environment5}. The dialog edits the copies and hands them back to the graphic when it
 * is accepted. (The 002 twin of {@link ElementTableView}.)
 */
public class ItemTablePanel {

	private final Graphic graphic;
	private final Model model = new Model();
	private final JXTable table = new JXTable(model);

	public ItemTablePanel(Graphic graphic) {
		this.graphic = graphic;
	}

	public JXTable getTable() {
		return table;
	}

	/** What removes rows from the table. */
	public Model getTableModel() {
		return model;
	}

	/** What finds the item of a row. */
	public Model getItemLookup() {
		return model;
	}

	/** Adds a row holding a copy of the item. */
	public void addItem(Item item) {
		model.add(item.toEntry());
	}

	public List<Item> getItems() {
		return new ArrayList<>(model.rows);
	}

	/** Hides the column of that model index: it keeps its place but takes no width. */
	public void hideColumn(int column) {
		TableColumn tableColumn = table.getColumnModel().getColumn(table.convertColumnIndexToView(column));
		tableColumn.setMinWidth(0);
		tableColumn.setMaxWidth(0);
		tableColumn.setPreferredWidth(0);
	}

	/** The widths of the columns, in model order, separated by commas (what the graphic keeps). */
	public String getChanges() {
		StringBuilder state = new StringBuilder();
		for (int column = 0; column < model.getColumnCount(); column++) {
			if (column > 0) {
				state.append(',');
			}
			state.append(table.getColumnModel().getColumn(table.convertColumnIndexToView(column)).getWidth());
		}
		return state.toString();
	}

	/** Gives the columns back the widths the graphic kept (none kept: they keep theirs). */
	public void configure(String config) {
		if (config == null || config.isEmpty()) {
			return;
		}
		String[] widths = config.split(",");
		TableColumnModel columns = table.getColumnModel();
		for (int column = 0; column < widths.length && column < model.getColumnCount(); column++) {
			columns.getColumn(table.convertColumnIndexToView(column)).setPreferredWidth(Integer.parseInt(widths[column].trim()));
		}
	}

	/** Shows the rows again (the graphic's list may have changed its states). */
	public void refresh() {
		model.fireTableDataChanged();
	}

	/** The rows of the table: the copied items. */
	public class Model extends AbstractTableModel {

		private static final long serialVersionUID = 1L;
		private final List<Item> rows = new ArrayList<>();

		void add(Item item) {
			rows.add(item);
			fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
		}

		/** The item of the row, null where there is no such row. */
		public Item getItemAt(int row) {
			return row >= 0 && row < rows.size() ? rows.get(row) : null;
		}

		public void removeRow(int row) {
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
			return Environment5.values()[column] == Environment5.activeColumn ? Boolean.class : Object.class;
		}

		@Override
		public Object getValueAt(int row, int column) {
			Item item = rows.get(row);
			switch (Environment5.values()[column]) {
				case activeColumn:
					return item.getState() == Visibility.ENABLED;
				case idColumn:
					return row + 1;
				case nameColumn:
					return item.getName();
				case editModeColumn:
					return graphic.getAvailability(row);
				default:
					return null;
			}
		}

		/** Only the name of an editable item is edited in the table. */
		@Override
		public boolean isCellEditable(int row, int column) {
			return column == Environment5.nameColumn.index() && rows.get(row).isEditable();
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			rows.get(row).setName(String.valueOf(value));
			fireTableCellUpdated(row, column);
		}
	}
}
