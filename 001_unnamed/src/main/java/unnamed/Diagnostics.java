package unnamed;

/**
 * Holds the diagnostics markers that code paths record and later test for (null when none was
 * recorded): the current marker, and markers kept apart for flags, counters, pending arguments,
 * debug flags and state, plus a text marker.
 */
public class Diagnostics {

	private static int[] current;
	private static int[] flags;
	private static int[] counters;
	private static int[] pendingArgs;
	private static int[] debugFlags;
	private static int[] state;
	private static String marker;

	public static void record(int[] value) {
		current = value;
	}

	/** Same as {@link #record(int[])}. */
	public static void check(int[] value) {
		current = value;
	}

	/** Same as {@link #record(int[])}. */
	public static void verify(int[] value) {
		current = value;
	}

	/** Same as {@link #record(int[])}. */
	public static void report(int[] value) {
		current = value;
	}

	/** Same as {@link #record(int[])}. */
	public static void dump(int[] value) {
		current = value;
	}

	public static int[] current() {
		return current;
	}

	public static int[] getCurrent() {
		return current;
	}

	public static int[] getInstance() {
		return current;
	}

	public static int[] getActive() {
		return current;
	}

	public static int[] getStatus() {
		return current;
	}

	public static int[] getReport() {
		return current;
	}

	public static void setFlags(int[] value) {
		flags = value;
	}

	public static int[] getFlags() {
		return flags;
	}

	public static void setCounters(int[] value) {
		counters = value;
	}

	public static int[] getCounters() {
		return counters;
	}

	public static void setPendingArgs(int[] value) {
		pendingArgs = value;
	}

	public static int[] getPendingArgs() {
		return pendingArgs;
	}

	public static void setDebugFlags(int[] value) {
		debugFlags = value;
	}

	public static int[] getDebugFlags() {
		return debugFlags;
	}

	public static void setState(int[] value) {
		state = value;
	}

	public static int[] getState() {
		return state;
	}

	public static void setMarker(String value) {
		marker = value;
	}

	public static String getMarker() {
		return marker;
	}
}
