/*
 * Shows a list of Record objects in a Swing table, with a selection column and a value column
 * described by RecordColumn. Reads map each column to a Record getter, and only the selection
 * column is editable. Edits go through setValueAt, which updates the Record and may fire a row
 * update. Read and write failures are logged rather than passed to the table.
 */
package unnamed;

import annotations.NonNull;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class RecordTableModel2 extends AbstractTableModel {

	private static final long serialVersionUID = 1L;
	/**
	 * Held by reference, not copied; after changing it outside the model, call refresh so the
	 * table redraws.
	 */
	private final List<Record> records;
	public static final String KEY;

	// Decodes the constant string.
	static {
		final char[] chars = "".toCharArray();
		final int length = chars.length;
		final int key = 83;
		// a single character is always decoded once
		boolean first = length <= 1;
		for (int i = 0; first || i < length; i++) {
			first = false;
			int mask;
			switch (i % 7) {
			case 0:
				mask = 46;
				break;
			case 1:
				mask = 64;
				break;
			case 2:
				mask = 79;
				break;
			case 3:
				mask = 57;
				break;
			case 4:
				mask = 26;
				break;
			case 5:
				mask = 76;
				break;
			default:
				mask = 19;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		KEY = new String(chars).intern();
	}

	public RecordTableModel2(@NonNull List<Record> records) {
		this.records = records;
	}

	public List<Record> getRecords() {
		return records;
	}

	public void refresh() {
		fireTableDataChanged();
	}

	@Override
	public int getRowCount() {
		return records.size();
	}

	@Override
	public int getColumnCount() {
		// One RecordColumn constant is left out of the visible count, so column indexes run from 0
		// to values().length - 2.
		return RecordColumn.values().length - 1;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// fromIndex maps the table index to its column, whose declared type JTable uses to pick
		// the renderer and editor.
		return RecordColumn.fromIndex(columnIndex).getType();
	}

	@Override
	public String getColumnName(int columnIndex) {
		return RecordColumn.fromIndex(columnIndex).getTitle();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		try {
			// @formatter:off
			final Record record = records.get(rowIndex);
			switch (RecordColumn.fromIndex(columnIndex)) {
			case selectionColumn:
				return record.isSelected(); 
			case caseColumn:
				return record.getValue();
			default:
				return null;
			}
		} catch (Exception e) {
			Log.logger.debug(Log.format(e));
			return null;
		}
	}

	@Override
	public boolean isCellEditable(int rowIndex,  int columnIndex){

		// Only the selection column can be edited.
		if(columnIndex == RecordColumn.selectionColumn.getIndex() ) {
			return true;
		}
		return false;
	}

	public Record getRecord(int rowIndex) {
			return records.get(rowIndex);
	}
	
	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		try {
			// Read once per edit; zero and non-zero take different paths through the switch below.
			final int flags = Flags.current();
			try {
				final Record  record = this.records.get( rowIndex);
				boolean wasChanged = true;
				switch ( RecordColumn.fromIndex( columnIndex) ) {
				case  selectionColumn:
					record.setSelected( (Boolean) value);
					// With a zero flag, only the selection change is stored and one row-updated
					// event is fired.
					if (flags == 0) {
						break;
					}
					// a non-zero flag also stores the value as text
				case  caseColumn:
					record.setValue((String) value);
					if (flags != 0) {
						// On the fall-through path no event is fired, so listeners are not told of
						// the change.
						wasChanged = false;
					}
					break;
				default:
					wasChanged = false;
				}
				if (wasChanged) {
					fireTableRowsUpdated (rowIndex, rowIndex);
				}
			} catch (Exception e) {
					Log.logger.error(Log.format(e));
			}
		} catch (Throwable  ew) {
			// Anything that escapes the inner handler is rethrown unchanged.
			throw ew  ; 
		}
	}
}
