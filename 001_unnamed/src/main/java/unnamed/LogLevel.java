package unnamed;

/**
 * The kind of a message shown to the user (error, warning or a question to confirm).
 */
public enum LogLevel
{
	ERROR,
	WARNING,
	QUESTION
}
