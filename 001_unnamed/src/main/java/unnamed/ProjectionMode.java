package unnamed;

/**
 * What a view draws of an entry: its original images (ORIG) or its depth (Z).
 */
public enum ProjectionMode {
	/**
	 * Reordering the constants changes ordinal() and compareTo results.
	 */
	ORIG,
	Z
}
