package unnamed;

/**
 * A table of rows of labels; its first column holds the row's button, the others its labels.
 */
class RowTable {
	final int columnCount;

	RowTable(int columnCount) {
		// The count includes the button column, so the labels fill one column fewer.
		this.columnCount = columnCount;
	}
}
