package unnamed;

/**
 * How a command-line run ended.
 */
public enum Outcome {
	/**
	 * Declared order sets the ordinals, so inserting a constant renumbers the later ones.
	 */
	OK,
	ABORTED,
	INVALID
}
