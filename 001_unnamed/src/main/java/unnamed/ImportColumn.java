package unnamed;

/**
 * The columns of the import dialog's table of files (ImportModel), in the model's order: the ones the
 * dialog shows first, then the ones it hides.
 */
public enum ImportColumn {
	/** Whether the file is imported when the import runs. */
	selectionColumn,
	/** The file's state against its local copy (EntryState). */
	stateColumn,
	/** The file's name with its extension. */
	fileNameColumn,
	/** The file's name without its extension. */
	nameColumn,
	/** The folder the file is in. */
	originColumn,
	/** When the file was last changed. */
	dateColumn,
	/** The row's number. */
	idColumn,
	/** The file's size in bytes. */
	chargeColumn,
	/** The name of the import folder. */
	projectNameColumn,
	/** The import folder. */
	projectIdColumn,
	/** The owner of the file. */
	originUserColumn,
	/** The local copy of the file. */
	importedIdColumn,
	/** Whether the dialog's filters hide the row. */
	filteredColumn,
	/** Whether the row is left out of the list (a file already up to date, when those are not listed). */
	ignoredColumn;

	/** The column's place in the model. */
	public int index() {
		// The ordinal is the model index, so reordering the constants reorders the columns and
		// changes every index the callers use.
		return ordinal();
	}
}
