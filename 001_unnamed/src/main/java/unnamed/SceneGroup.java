package unnamed;

/**
 * The offset and the scale the scene's groups are drawn with, shared by all views and chosen in
 * the settings panel (1 each at the start).
 */
public class SceneGroup {
	/**
	 * These are plain static fields with no synchronization. Values are not checked, so zero or
	 * negative values are stored as given.
	 */
	private static int offset = 1;
	private static int scale = 1;

	private SceneGroup() {
	}

	/** @param ofScale true for the scale, false for the offset */
	public static int getValue(boolean ofScale) {
		return ofScale ? scale : offset;
	}

	/** @param ofScale true to set the scale, false to set the offset */
	public static void setValue(boolean ofScale, int value) {
		if (ofScale)
			scale = value;
		else
			offset = value;
	}
}
