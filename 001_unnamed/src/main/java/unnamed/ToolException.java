package unnamed;

/**
 * The failure of a command-line tool (a missing or wrong argument, nothing found to work on);
 * its message says what went wrong. It also keeps the tool's run counters: the level the tool
 * runs at and the count of images it has written.
 */
public class ToolException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	/**
	 * These counters are static, so the whole program shares one pair rather than one per
	 * exception.
	 */
	private static int level;
	private static int count;

	public ToolException(String message) {
		super(message);
	}

	/** The level the tool runs at; 0 for a plain run. */
	public static int level() {
		return level;
	}

	/** The count of images written so far. */
	public static int count() {
		return count;
	}

	public static void setCount(int value) {
		count = value;
	}
}
