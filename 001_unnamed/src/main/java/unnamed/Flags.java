package unnamed;

/**
 * The run's shared mode flags, read by lists, menus and editors to pick their way of working.
 * No flag is set in a normal run (all read 0).
 */
public class Flags {

	/**
	 * Only read here: every accessor below returns this same value.
	 */
	private static int mode;

	public static int mode() {
		return mode;
	}

	public static int modeFlag() {
		return mode;
	}

	public static int current() {
		return mode;
	}

	public static int get() {
		return mode;
	}

	public static int getFlag() {
		return mode;
	}

	/** The flag for the next step: the current mode. */
	public static int next() {
		return mode;
	}

	public static int orderFlag() {
		return mode;
	}

	public static int statsFlag() {
		return mode;
	}

	public static int tableFlag() {
		return mode;
	}

	public static int flagdelta() {
		return mode;
	}

	/** Whether any mode flag is set. */
	public static boolean isEnabled() {
		// True for any nonzero mode, a negative one too.
		return mode != 0;
	}
}
