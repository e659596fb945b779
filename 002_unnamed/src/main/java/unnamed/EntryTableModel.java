package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

/**
 * The rows of the entry table: one record of a shared file a row, one {@link ImportColumn} a column (the
 * columns of the 001 import dialog's table, its twin); only the selection can be edited.
 */
public class EntryTableModel extends ImportColumnTableModel {

	private static final long serialVersionUID = 1L;
	/**
	 * The list is kept by reference; after it changes, refresh redraws the table.
	 */
	private final List<DocumentRecord> entries;

	public EntryTableModel(List<DocumentRecord> entries) {
		this.entries = entries;
	}

	/** Draws the table again from the records. */
	public void refresh() {
		fireTableDataChanged();
	}

	@Override
	public int getRowCount() {
		return entries.size();
	}

	@Override
	public Class<?> getColumnClass(int column) {
		// The id column reports Long, so its cells sort and render as numbers.
		if (column == ImportColumn.idColumn.index()) {
			return Long.class;
		}
		return column == ImportColumn.stateColumn.index() ? EntryState.class : super.getColumnClass(column);
	}

	@Override
	protected void setSelected(int row, boolean selected) {
		entries.get(row).setSelected(selected);
	}

	@Override
	public Object getValueAt(int rowIndex, int column) {
		DocumentRecord record = entries.get(rowIndex);
		// The column index is used as an ImportColumn ordinal, so the table's columns must follow
		// the enum's order.
		switch (ImportColumn.values()[column]) {
			case selectionColumn:
				return record.isSelected();
			case stateColumn:
				return record.getEntryState();
			case fileNameColumn:
				// A path with no file name, such as a root, shows "null".
				return String.valueOf(record.getPath().getFileName());
			case nameColumn:
				return record.getName();
			case originColumn:
				return String.valueOf(record.getRoot());
			case dateColumn:
				return record.getDate(false);
			case idColumn:
				return record.getId();
			case chargeColumn:
				try {
					// The file size in bytes, read from disk on every call; a file that cannot be
					// read shows 0.
					return Files.size(record.getPath());
				} catch (IOException e) {
					return 0L;
				}
			case projectNameColumn:
				return record.getFolderName();
			case projectIdColumn:
				return record.getWorkspaceId();
			case originUserColumn:
				return record.getOwner();
			case importedIdColumn:
				return record.getFilePath();
			case filteredColumn:
				return record.isHidden();
			case ignoredColumn:
				return record.isIgnored();
			default:
				return null;
		}
	}
}
