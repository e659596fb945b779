package unnamed;

/**
 * Information on the platform the program runs on, shared by the dialogs and views: its code
 * (0 for the standard platform, the only one set in a normal run).
 */
public class PlatformInfo {

	/**
	 * 0, the standard platform, as a static int starts.
	 */
	private static int code;

	public static int getCode() {
		return code;
	}
}
