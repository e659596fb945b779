package unnamed;

/**
 * The columns of the element list table, in model order, and the mode the list dialog edits in
 * (0, the normal mode, until another is set).
 */
public enum Environment5 {
	activeColumn,
	publicColumn,
	idColumn,
	nameColumn,
	XColumn,
	YColumn,
	ZColumn,
	inDataSysColumn,
	commentColumn,
	editModeColumn;

	private static int mode;

	/** The index of the column in the table model. */
	public int index() {
		// The ordinal is the model index, so the order of the constants must match the table's
		// columns.
		return ordinal();
	}

	public static int mode() {
		return mode;
	}
}
