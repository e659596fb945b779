package unnamed;

/**
 * The fields of one record of a licence file: the licence, the dates it started and ended and
 * its duration. Also holds the flag array that the control-flow checks of the licence tools read.
 */
public enum RecordField {
	LICENCE, DATE_STARTED, DATE_ENDED, DURATION;

	/**
	 * One element until setFlags replaces it; getFlags answers the array itself, so writes through
	 * it are seen by every caller.
	 */
	private static int[] flags = new int[1];

	public static int[] getFlags() {
		return flags;
	}

	public static void setFlags(int[] value) {
		flags = value;
	}
}
