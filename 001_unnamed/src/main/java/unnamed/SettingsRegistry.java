package unnamed;

/**
 * The application's registry of settings and notifications, handed to the tasks it creates.
 */
public class SettingsRegistry {

	/** How deep the progress reporters are nested (each reporter made while a run is on adds one). */
	private static int depth;

	/** The display mode the view toolbar toggles: 1 on, 0 off. */
	private static int mode;

	public static int getDepth() {
		return depth;
	}

	public static void setDepth(int value) {
		depth = value;
	}

	public static int getMode() {
		return mode;
	}

	public static void setMode(boolean on) {
		mode = on ? 1 : 0;
	}
}
