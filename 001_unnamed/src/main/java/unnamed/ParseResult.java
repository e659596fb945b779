package unnamed;

/**
 * What a step of the rule parser came to: it read its part, it failed on it, it did not
 * handle the tokens in front, or it read a part that opens another to read next.
 */
public enum ParseResult {
	SUCCESS,
	FAILED,
	UNHANDLED,
	STEP_IN
}
