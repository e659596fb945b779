package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The rows of the entry table: one record of a shared file a row, one {@link ImportColumn} a column (the
 * columns of the 001 import dialog's table, its twin); only the selection can be edited.
 */
public class EntryTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;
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
	public int getColumnCount() {
		return ImportColumn.values().length;
	}

	@Override
	public String getColumnName(int column) {
		return ImportColumn.values()[column].name().replace("Column", "");
	}

	@Override
	public Class<?> getColumnClass(int column) {
		switch (ImportColumn.values()[column]) {
			case selectionColumn:
			case filteredColumn:
			case ignoredColumn:
				return Boolean.class;
			case idColumn:
			case chargeColumn:
				return Long.class;
			case dateColumn:
				return Date.class;
			case stateColumn:
				return EntryState.class;
			default:
				return String.class;
		}
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return column == ImportColumn.selectionColumn.index();
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		if (column == ImportColumn.selectionColumn.index()) {
			entries.get(row).setSelected(Boolean.TRUE.equals(value));
			fireTableCellUpdated(row, column);
		}
	}

	@Override
	public Object getValueAt(int rowIndex, int column) {
		DocumentRecord record = entries.get(rowIndex);
		switch (ImportColumn.values()[column]) {
			case selectionColumn:
				return record.isSelected();
			case stateColumn:
				return record.getEntryState();
			case fileNameColumn:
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
