package unnamed;

/**
 * The switch that the entry list dialog reads while it lays out its rows and turns over once the
 * diagnostics are running; it starts off.
 */
public class DebugFlags {

	/**
	 * The flag is a plain static field that starts off as false.
	 */
	private static boolean enabled;

	public static void setEnabled(boolean state) {
		DebugFlags.enabled = state;
	}

	public static boolean isEnabled() {
		return DebugFlags.enabled;
	}

	/**
	 * This gives exactly the same answer as isEnabled.
	 */
	public static boolean isActive() {
		return isEnabled();
	}
}
