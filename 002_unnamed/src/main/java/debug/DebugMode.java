package debug;

import unnamed.AppFlags;

/**
 * Whether the program runs in debug mode: the run switch set from the command line or by the user.
 */
public class DebugMode {

	/**
	 * No instances: the class only forwards to the run switch.
	 */
	private DebugMode() {
	}

	public static boolean isEnabled() {
		return AppFlags.DebugMode.isEnabled();
	}
}
