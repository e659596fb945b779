package unnamed;

/**
 * Holds the last recorded diagnostics marker; code paths test whether one is present.
 */
public class Diagnostics {

	private static int[] current;

	public static void record(int[] marker) {
		current = marker;
	}

	public static int[] current() {
		return current;
	}
}
