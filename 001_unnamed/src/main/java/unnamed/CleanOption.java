package unnamed;

/**
 * What {@link TextCleaner#clean} removes from a text.
 */
public enum CleanOption {
	/**
	 * The sole constant: any set of these options is either empty or this.
	 */
	REMOVE_BAD_FIRST_CHAR
}
