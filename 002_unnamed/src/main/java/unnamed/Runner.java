package unnamed;

/**
 * Whether the program runs with its diagnostics marker set (as {@link Diagnostics} keeps it): point
 * clouds made while it is set keep their shader style when it is switched off.
 */
public class Runner {

	/** Whether the diagnostics marker is set. */
	public static boolean isEnabled() {
		return Diagnostics.getMarker() != null;
	}

	/** Sets the diagnostics marker (empty) or clears it. */
	public static void setEnabled(boolean enabled) {
		// Any non-null marker counts as set, so setting it enables and null disables.
		Diagnostics.setMarker(enabled ? "" : null);
	}

	/** Whether a shader style switched off is reset to its defaults: only without the marker. */
	public static boolean shouldResetStyle() {
		// The inverse of isEnabled, read anew on each call.
		return !isEnabled();
	}
}
