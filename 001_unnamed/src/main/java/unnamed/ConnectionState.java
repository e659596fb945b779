package unnamed;

/**
 * The state of the connection of a named item to its source; it is unknown until the item
 * has been reached. Also holds the flag array that the control-flow checks of the client read.
 */
public enum ConnectionState {
	UNKNOWN;

	/**
	 * getFlags returns this array itself, so a value one caller writes is seen by every caller.
	 */
	private static int[] flags = new int[1];

	public static int[] getFlags() {
		return flags;
	}
}
