/*
 * Presents a caller-supplied list of items as a Swing table whose columns come from RecordColumn,
 * with only the selection column editable. The list is held directly, not copied, so the caller
 * and getItems share it, and changes made outside the model appear only after refresh() fires a
 * full data-changed event.
 */
package unnamed;

import annotations.NonNull;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class ItemTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private final List<Item> items;

	public List<Item> getItems() {
		return items;
	}

	public void refresh() {

		fireTableDataChanged();
	}

	public ItemTableModel(@NonNull final List<Item> list) {

		items = list;
	}

	@Override
	public int getRowCount() {

		return items.size();
	}

	@Override
	public int getColumnCount() {

		// One fewer column than there are RecordColumn constants.
		return RecordColumn.values().length - 1;
	}

	@Override
	public Class<?> getColumnClass(final int columnIndex) {

		return RecordColumn.fromIndex(columnIndex).getType();
	}

	private static final int[] MASK = { 80, 59, 40, 85, 53, 46, 79 };

	public static final String title;

	static {
		final char[] chars = "".toCharArray();
		for (int j = 0; j < chars.length; j++) {
			chars[j] = (char) (chars[j] ^ (125 ^ MASK[j % 7]));
		}
		title = new String(chars).intern();
	}

	@Override
	public String getColumnName(final int column) {

		return RecordColumn.fromIndex(column).getName();
	}

	@Override
	public Object getValueAt(final int row, final int column) {

		// A bad row index or any other exception is logged at debug level and the cell shows null;
		// columns other than selection and label also yield null.
		try {
			final Item item = items.get(row);

            return switch (RecordColumn.fromIndex(column)) {
                case selectionColumn -> item.isSelected();
                case caseColumn -> item.getLabel();
                default -> null;
            };

        } catch (final Exception e) {
			Log.logger.debug(Log.format(e));
		}
		return null;
	}

	@Override
	public boolean isCellEditable(final int row, final int column) {

		if (column == RecordColumn.selectionColumn.getIndex()) {

			return true;
		}
		return false;
	}

	public Item getItem(final int index) {

		return items.get(index);
	}

	@Override
	public void setValueAt(final Object value, final int row, final int column) {

		// The mode is read once, before the switch, and decides both the fall-through and whether
		// a row-updated event fires.
		final int mode = AppState.getMode();

		try {

			boolean update = true;
			final Item item = items.get(row);

			switch (RecordColumn.fromIndex(column)) {

			case selectionColumn:

				item.setSelected(((Boolean) value).booleanValue());
				if (mode == 0) {
					break;
				}
				// otherwise continues with the label branch

			case caseColumn:

				item.setLabel((String) value);
				// Events fire only in mode 0; the default branch never fires one.
				update = mode == 0;
				break;

			default:
				update = false;
			}

			if (update) {
				fireTableRowsUpdated(row, row);
			}

		} catch (final Exception e) {

			Log.logger.error(Log.format(e));
		}
	}
}
