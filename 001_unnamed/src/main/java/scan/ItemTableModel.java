package scan;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import unnamed.ItemTableHolder;
import unnamed.ResultColumn;
import unnamed.ScanResult;

/**
 * The model of the table of scanned files ({@link ItemTableHolder}): one {@link ScanResult} a row,
 * one {@link ResultColumn} a column. A row enters the table when its place is first asked for
 * ({@link #indexOf}, as the holder's {@code refreshRow} does for each new row). Not the item list
 * model of part two ({@code unnamed.ItemTableModel}).
 */
public class ItemTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	final ItemTableHolder holder;
	private final List<ScanResult> rows = new ArrayList<>();

	public ItemTableModel(ItemTableHolder holder) {
		this.holder = holder;
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public int getColumnCount() {
		return ResultColumn.values().length;
	}

	@Override
	public String getColumnName(int column) {
		return ResultColumn.values()[column].name();
	}

	@Override
	public Object getValueAt(int row, int column) {
		ScanResult result = rows.get(row);
		// The column index is the ResultColumn ordinal, so reordering the enum reorders the
		// table's columns. The switch has no default, so a new constant needs its own case here or
		// this does not compile.
		return switch (ResultColumn.values()[column]) {
			case ID -> result.getId();
			case FILENAME -> result.getFileName();
			// The path is shown as its text.
			case FILEPATH -> String.valueOf(result.getFilePath());
			case FILEEXT -> result.getExtension();
			case FILETYPE -> result.getType();
			case STATUS -> result.getStatus();
			case STATE -> result.getState();
			case POSITION -> result.getPositionText();
			case COMMENT -> result.getComment();
			case OUTPUTNAME -> result.getOutputName();
		};
	}

	/** The row's place in the table; a row not in it yet is added at the end. */
	public int indexOf(ScanResult row) {
		// The lookup goes by the rows' equals and scans the list, so each call costs time in
		// proportion to the row count. Two results that are equal share one row.
		int index = rows.indexOf(row);
		if (index < 0) {
			rows.add(row);
			index = rows.size() - 1;
			// The event is fired after the add, so listeners already see the new size.
			fireTableRowsInserted(index, index);
		}
		return index;
	}

	public ScanResult rowAt(int index) {
		return rows.get(index);
	}

	public List<ScanResult> getRows() {
		// This is the live list, not a copy. Changes made through it fire no table event, so the
		// table is not told of them.
		return rows;
	}

	public void remove(int index) {
		// This removes by position (List.remove(int)), not by object.
		rows.remove(index);
		fireTableRowsDeleted(index, index);
	}

	/**
	 * Shows every row again (the holder's {@code reload}): the rows stay; the scan window calls it after
	 * renaming them and after its analysis, then reads them.
	 */
	public void clear() {
		fireTableDataChanged();
	}
}
