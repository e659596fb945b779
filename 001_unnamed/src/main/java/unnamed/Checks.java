package unnamed;

/**
 * Whether the program runs its consistency checks (bounds and emptiness tests before a step);
 * they are on unless switched off.
 */
public class Checks {

	private static boolean enabled = true;

	public static boolean enabled() {
		return enabled;
	}

	public static boolean disabled() {
		return !enabled;
	}

	/** Whether the checks restrict what may be worked on in the mode: while moving or turning. */
	public static boolean isRestricted(ManipMode mode) {
		// A null mode counts as unrestricted.
		return enabled && mode != null && mode != ManipMode.DEFAULT;
	}

	/**
	 * Sets the checks by the flag array the program hands over: on with one, off
	 * without (what {@link #enabled()} then answers).
	 */
	public static void check(int[] flags) {
		// Any non-null array turns the checks on, even an empty one; only null turns them off.
		enabled = flags != null;
	}
}
