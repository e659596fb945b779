package unnamed;

/**
 * The two view-angle values of the views, one for each state of the flag: the normal view
 * ({@code false}) and the zoomed one ({@code true}). The settings file keeps both; the quality
 * settings hand them on as their anisotropy and antialiasing levels.
 */
public class FovConfig {

	/**
	 * Static, so one pair of values is shared by all views; both are 0 until set.
	 */
	private static int normal;
	private static int zoomed;

	/** The value kept for the state of the flag. */
	public static int get(boolean zoom) {
		return zoom ? zoomed : normal;
	}

	public static void set(boolean zoom, int value) {
		if (zoom) {
			zoomed = value;
		} else {
			normal = value;
		}
	}

	/** The same values as {@link #get}, under the name the settings file uses. */
	public static int getFov(boolean zoom) {
		return get(zoom);
	}

	/**
	 * Uses the same storage as set; both names write the one pair of values.
	 */
	public static void setFov(boolean zoom, int value) {
		set(zoom, value);
	}
}
