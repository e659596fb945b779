package unnamed;

/**
 * The name the file helpers use for the program's log: the same logger and stack-trace
 * formatting as {@link Log}, which holds them all.
 */
public final class LogHelper extends Log {

	/**
	 * Private and empty, so no instance is made; only Log's members are reached through this name.
	 */
	private LogHelper() {
	}
}
