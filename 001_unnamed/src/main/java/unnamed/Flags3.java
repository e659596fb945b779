package unnamed;

/**
 * Holds the flag array that the control-flow checks of the fitting and status code read; set
 * for a normal run, so that each loop checks its bounds before its first step.
 */
public class Flags3 {
	/**
	 * Starts as a one-element array holding 0; getFlags returns it, not a copy.
	 */
	private static int[] flags = new int[1];

	public static int[] getFlags() {
		return flags;
	}
}
