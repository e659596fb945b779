package unnamed;

/**
 * The state of the connection of a named item to its source; it is unknown until the item
 * has been reached. Also holds the flag array that the control-flow checks of the client read:
 * there is none, so the client sends a message once, reads an event's entries only while there
 * are any, and answers an event once.
 */
public enum ConnectionState {
	UNKNOWN;

	private static int[] flags;

	public static int[] getFlags() {
		return flags;
	}
}
