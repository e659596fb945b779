package unnamed;

/**
 * The columns of the pair pickers' table ({@link PairTable}), in model order.
 */
public enum PairColumn {
	activeColumn,
	inDataSysColumn,
	itemNameColumn,
	nameColumn,
	commentColumn;

	/** The index of the column in the table model. */
	public int getIndex() {
		// The model column is the ordinal, so reordering the constants reorders the table's
		// columns.
		return ordinal();
	}
}
