package unnamed;

import javax.swing.table.AbstractTableModel;

class ConfigTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private static final int[] MASK = { 111, 10, 46, 69, 56, 107, 5 };

	private static final String[] strings;

	static {
		final String[] decoded = new String[27];
		final int count = unpack("", '\t', 10, decoded, 0);
		unpack("", '\u0002', 1, decoded, count);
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

	private String[] columnNames;
	private Object[][] data;

	final Settings settings;

	ConfigTableModel(final Settings settings) {

		super();

		this.settings = settings;

		columnNames = new String[]{strings[15], strings[0], strings[26],
				strings[20], strings[1]};

		//@formatter:off
		
		data = new Object[][]{
				{strings[22], strings[18], strings[4], new Integer(5), new Boolean(false)},
				{strings[10], strings[5], strings[17], new Integer(3), new Boolean(true)},
        {strings[3], strings[6], strings[12], new Integer(2), new Boolean(false)},
        {strings[8], strings[23], strings[2], new Integer(20), new Boolean(true)},
        {strings[24], strings[16], strings[11], new Integer(10), new Boolean(false)}};
		
		//@formatter:on
	}

	@Override
	public int getColumnCount() {

		return columnNames.length;
	}

	@Override
	public int getRowCount() {

		return data.length;
	}

	@Override
	public String getColumnName(final int col) {

		return columnNames[col];
	}

	@Override
	public Object getValueAt(final int row, final int col) {

		return data[row][col];
	}

	/*
	 * JTable uses this method to determine the default renderer/ editor for each
	 * cell. If we didn't implement this method, then the last column would
	 * contain text ("true"/"false"), rather than a check box.
	 */
	@Override
	public Class<?> getColumnClass(final int c) {

		return getValueAt(0, c).getClass();
	}

	@Override
	public boolean isCellEditable(final int row, final int col) {

		// two leftmost columns are uneditable
		if (col < 2) {
			return false;
		}
		return true;
	}

	@Override
	public void setValueAt(final Object value, final int row, final int col) {

		if (settings.debug) {

			System.out.println(strings[14] + row + "" + col + strings[13] + value + strings[21]
					+ value.getClass() + "");
		}

		data[row][col] = value;
		fireTableCellUpdated(row, col);

		if (settings.debug) {
			System.out.println(strings[7]);
			dumpData();
		}
	}

	private void dumpData() {

		final int flags = ComponentFlags.getFlags();
		final int numRows = getRowCount();
		final int numCols = getColumnCount();

		// with flags == 0 each loop body runs once before its bound is checked
		boolean checkRow = flags != 0;
		for (int i = 0; !checkRow || i < numRows; i++) {

			System.out.print(strings[19] + i + "");
			boolean checkCol = flags != 0;
			for (int j = 0; !checkCol || j < numCols; j++) {

				System.out.print(strings[25] + data[i][j]);
				checkCol = true;
			}
			System.out.println();
			checkRow = true;
		}
		System.out.println(strings[9]);
	}
}
