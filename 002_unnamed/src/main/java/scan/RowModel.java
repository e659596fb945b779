package scan;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import unnamed.ImageJob;
import unnamed.ResultColumn;
import unnamed.TableController;

/**
 * The model of a {@link TableController}'s table: one {@link ImageJob} a row, one {@link ResultColumn}
 * a column. A job enters the table when its place is first asked for ({@link #indexOf}, as the
 * controller's {@code refreshRowIndex} does). Part two's twin of {@link ItemTableModel}. Not the
 * link table model of EntryLinkFrame ({@code unnamed.RowModel}).
 */
public class RowModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	final TableController controller;
	private final List<ImageJob> rows = new ArrayList<>();

	public RowModel(TableController controller) {
		this.controller = controller;
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public int getColumnCount() {
		// There is one column per ResultColumn constant, in declared order. A new constant adds a
		// column that the switch in getValueAt must cover.
		return ResultColumn.values().length;
	}

	@Override
	public String getColumnName(int column) {
		return ResultColumn.values()[column].name();
	}

	@Override
	public Object getValueAt(int row, int column) {
		ImageJob job = rows.get(row);
		return switch (ResultColumn.values()[column]) {
			// The ID is the row's place counting from 1, not a field of the job, so it shifts when
			// a row above is removed.
			case ID -> String.valueOf(row + 1);
			case FILENAME -> job.getFile().getName();
			// valueOf shows "null" for a file with no parent instead of throwing.
			case FILEPATH -> String.valueOf(job.getFile().getParent());
			case FILEEXT -> job.getExtension();
			case FILETYPE -> job.getType();
			case STATUS -> job.getProgress();
			case STATE -> job.getState();
			case POSITION -> job.getIndex();
			case COMMENT -> job.getComment();
			case OUTPUTNAME -> job.getName();
		};
	}

	/** The job's place in the table; a job not in it yet is added at the end. */
	public int indexOf(ImageJob job) {
		// Lookup uses the job's equals, so a job equal to one already in the table is not added
		// twice.
		int index = rows.indexOf(job);
		if (index < 0) {
			rows.add(job);
			index = rows.size() - 1;
			fireTableRowsInserted(index, index);
		}
		return index;
	}

	public ImageJob getRow(int index) {
		return rows.get(index);
	}

	public List<ImageJob> getRows() {
		// This is the live list; changes made through it fire no table event.
		return rows;
	}

	public void removeRow(int index) {
		// Rows below move up one, and their IDs drop by one.
		rows.remove(index);
		fireTableRowsDeleted(index, index);
	}

	/**
	 * Shows every row again (the controller's {@code clearRows}): the rows stay; the scan window calls it after
	 * renaming them and after its analysis, then reads them.
	 */
	public void clear() {
		// Nothing is removed; the views just reread every cell.
		fireTableDataChanged();
	}
}
