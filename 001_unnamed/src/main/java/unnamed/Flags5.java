package unnamed;

/**
 * Holds the flag array that the control-flow checks of the converter read: set once the
 * application has started, read by {@link #current()}, {@link #get()}, {@link #getFlags()}
 * and {@link #getTable()}.
 */
public final class Flags5 {
	/**
	 * All four getters return this same array, not a copy; set replaces it for every reader.
	 */
	private static int[] flags = new int[1];

	private Flags5() {
	}

	public static int[] current() {
		return flags;
	}

	public static int[] get() {
		return flags;
	}

	public static int[] getFlags() {
		return flags;
	}

	public static int[] getTable() {
		return flags;
	}

	public static void set(int[] value) {
		flags = value;
	}
}
