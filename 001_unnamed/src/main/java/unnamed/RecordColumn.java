package unnamed;

/**
 * The columns of a record table: a check box that selects the record and the record's case text.
 * {@link #noColumn} stands for an index that names no column.
 */
public enum RecordColumn {
	selectionColumn(0, Boolean.class, ""),
	caseColumn(1, String.class, "Case"),
	/**
	 * An index of -1 matches no real column; fromIndex answers this for any unknown index instead
	 * of null.
	 */
	noColumn(-1, Object.class, "");

	private final int index;
	private final Class<?> type;
	private final String title;

	RecordColumn(int index, Class<?> type, String title) {
		this.index = index;
		this.type = type;
		this.title = title;
	}

	public static RecordColumn fromIndex(int index) {
		for (RecordColumn column : values())
			if (column.index == index)
				return column;
		return noColumn;
	}

	public int getIndex() {
		return index;
	}

	public Class<?> getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Answers the same as getTitle.
	 */
	public String getName() {
		return title;
	}
}
