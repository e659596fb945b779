package unnamed;

/**
 * Where a page's image stands: not yet converted, kept as a raw or an external file,
 * being published or published, or a patch.
 */
public enum PageState {
	/**
	 * The declaration order fixes ordinal() and compareTo, so reordering the constants changes
	 * both.
	 */
	UNKNOWN,
	UNCONVERTED,
	LOC_EXTERNAL,
	LOC_RAW,
	DE,
	PATCH,
	PUBLISHED,
	PUBLISHING
}
