package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.table.AbstractTableModel;

/**
 * Table model with a key column and a value column ahead of the given
 * attribute columns.
 */
public class ColumnarTableModel extends AbstractTableModel {

	private static final int[] MASK = { 20, 9, 71, 71, 65, 91, 30 };

	private static final String[] strings;

	static {
		setDebugInfo(null);
		final String[] decoded = new String[5];
		final int count = unpack("", '\u0007', 47, decoded, 0);
		unpack("", '\u0004', 54, decoded, count);
		strings = decoded;
	}

	/*
	 * A packed text is a run of masked chunks; every chunk after the first is
	 * preceded by a character holding its length.
	 */
	private static int unpack(final String packed, final int firstLength, final int key, final String[] out,
			int count) {

		int length = firstLength;
		int pos = 0;
		while (true) {
			final char[] chars = packed.substring(pos, pos + length).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				chars[j] = (char) (chars[j] ^ (key ^ MASK[j % 7]));
			}
			out[count++] = new String(chars).intern();
			pos += length;
			if (pos >= packed.length()) {
				return count;
			}
			length = packed.charAt(pos);
			pos++;
		}
	}

	private List<Attribute> columns;
	private final List<MapView> rows;
	private final String keyColumnName;
	private final String valueColumnName;

	public List<MapView> getRows() {

		return rows;
	}

	/**
	 *
	 * @param rows    - all rows
	 * @param columns - columns added after the key and value columns
	 */
	public ColumnarTableModel(final List<MapView> rows, final Stream<Attribute> columns) {

		super();

		keyColumnName = strings[4];
		valueColumnName = strings[2];

		this.rows = new ArrayList<>();

		final KeyColumn mapN = new KeyColumn(this, strings[4]);
		final ValueColumn mapV = new ValueColumn(this, strings[2]);

		final Diagnostics[] diagnostics = getDebugInfo();

		this.columns = new ArrayList<>(Stream.concat(List.of(mapN, mapV).stream(), columns).toList());

		if (!CollectionUtil.isEmpty(rows)) {

			this.rows.addAll(rows);
		}

		if (diagnostics != null) {
			Diagnostics.verify(new int[2]);
		}
	}

	public MapView getRow(final int row) {

		if (rows.size() > row) {
			return rows.get(row);
		} else {
			return null;
		}
	}

	@Override
	public int getRowCount() {

		return rows.size();
	}

	@Override
	public int getColumnCount() {

		return columns.size();
	}

	@Override
	public String getColumnName(final int columnIndex) {

		return columns.get(columnIndex).toString();
	}

	@Override
	public Object getValueAt(final int rowIndex, final int columnIndex) {

		final Diagnostics[] diagnostics = getDebugInfo();

		if (rows.isEmpty()) {
			return null;
		}

		final Attribute head = columns.get(columnIndex);
		final MapView row = rows.get(rowIndex);

		if (head.matches(strings[4])) {

			String planet = "";

			if (row instanceof Graphic) {

				final Graphic id = (Graphic) row;

				if (id.getParent() != null) {

					planet = id.getLabel(true);

					if (diagnostics == null) {
						return planet;
					}

				}
			}

			if (row instanceof DetailedRow) {

				final DetailedRow ai = (DetailedRow) row;
				return ai.getDescription();
			}
			return planet;

		} else if (head.matches(strings[2])) {
			return row.getValueHolder().asText();
		} else {
			return row.getValue(head);
		}
	}

	@Override
	public boolean isCellEditable(final int row, final int column) {

		return false;
	}

	@Override
	public void setValueAt(final Object aValue, final int rowIndex, final int columnIndex) {
		throw new UnsupportedOperationException(strings[1]);
	}

	public void addRows(final List<MapView> r) {

		final int last = rows.size();

		if (r.size() > 0) {
			rows.addAll(r);
			fireTableRowsInserted(last, rows.size() - 1);
		}
	}

	public void addColumns(final List<Attribute> col) {

		if (col.size() > 0 && columns.addAll(col)) {
			fireTableStructureChanged();
		}
	}

	public void removeColumns(final List<Attribute> col) {

		if (col.size() > 0) {

			columns.removeAll(col);
			fireTableStructureChanged();
		}
	}

	public void addRow(final MapView r) {

		final int last = rows.size();

		if (rows.add(r)) {

			fireTableRowsInserted(last, rows.size() - 1);
		}
	}

	public void removeRow(final int rowIndex) {

		rows.remove(rowIndex);
		fireTableRowsDeleted(rowIndex, rowIndex);
	}

	public Object getCellValue(final int rowIndex, final Attribute columnName) {

		final Diagnostics[] diagnostics = getDebugInfo();

		final MapView row = rows.get(rowIndex);

		if (columnName.matches(strings[3])) {

			String planet = "";

			if (row instanceof Graphic) {

				final Graphic id = (Graphic) row;
				planet = id.getLabel(true);

				if (diagnostics == null) {
					return planet;
				}

			}

			if (row instanceof DetailedRow) {

				final DetailedRow ai = (DetailedRow) row;
				return ai.getDescription();
			}
			return planet;
		} else if (columnName.matches(strings[0])) {

			return row.getValueHolder().asText();
		} else {

			if (rows.isEmpty()) {
				return null;
			}

			return row.getValue(columnName);
		}
	}

	public void clearRows() {

		if (rows.size() > 0) {

			rows.clear();
		}
		// tell repaint to redraw all rows
		fireTableDataChanged();
	}

	public void setColumns(final List<Attribute> columns) {

		this.columns = new ArrayList<>(columns);

		fireTableStructureChanged();
	}

	private static Diagnostics[] debugInfo;

	public static void setDebugInfo(final Diagnostics[] debugInfo) {
		ColumnarTableModel.debugInfo = debugInfo;
	}

	public static Diagnostics[] getDebugInfo() {
		return debugInfo;
	}
}
