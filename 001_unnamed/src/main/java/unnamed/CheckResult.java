package unnamed;

/**
 * A fault that the map check finds in a map folder. The check keeps one slot a kind of fault
 * (see {@link #getIndex()}); the error log has one column a kind, in this order.
 */
public enum CheckResult {
	/**
	 * Reordering or inserting constants moves both the result slots and the log columns.
	 */
	LocFileNotFound,
	LocFileEmpty,
	IMGFolderNotFound,
	MissingImages,
	NoColoredImages,
	EmptyImages;

	/** The slot of this fault in a map's result array and its column in the error log. */
	public int getIndex() {
		return ordinal();
	}
}
