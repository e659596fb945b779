package unnamed;

/**
 * What a notification about a shared document asks or tells: validate it, it was validated, it
 * was refused.
 */
public enum ValidationAction {
	/**
	 * The order of the constants fixes their ordinal() and compareTo; reordering changes both.
	 */
	ASK_FOR_VALIDATION,
	VALIDATION,
	REFUSAL
}
