package unnamed;

/**
 * What a step of the rule parser made of the tokens it was given.
 */
public enum ParseResult
{
	/** The tokens were read. */
	SUCCESS,
	/** The tokens are wrong: parsing stops. */
	FAILED,
	/** The step does not read such tokens: the next step is tried. */
	UNHANDLED,
	/** The tokens open a nested part, read next. */
	STEP_IN
}
