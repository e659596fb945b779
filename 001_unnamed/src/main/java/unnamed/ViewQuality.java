package unnamed;

/** The quality a view renders at, as the application's properties name it. */
public enum ViewQuality {
	/**
	 * Renaming the constant breaks properties that name it.
	 */
	DEFAULT
}
