package unnamed;

/**
 * What the user chose when a file to write already exists.
 */
public enum ConflictResolution {
	/**
	 * The order fixes ordinal() and values(); NOTHING comes first, at 0.
	 */
	NOTHING, SKIP, REPLACE, SKIPALL, REPLACEALL, CANCEL
}
