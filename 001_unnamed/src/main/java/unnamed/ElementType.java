package unnamed;

/** Where an element of an edited list comes from: given with the list, or added by the user. */
public enum ElementType {
	/**
	 * Comes with the list; the user did not add it.
	 */
	PREDEFINED,
	USER_DEFINED
}
