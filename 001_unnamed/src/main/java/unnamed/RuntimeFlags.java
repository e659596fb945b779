package unnamed;

/**
 * The program's run-time switch that the elements check while they render their properties: on,
 * a text of properties is read entry by entry as written; off, the first entry is taken unchecked.
 */
public class RuntimeFlags {

	private static volatile boolean active = true;

	public static boolean isActive() {
		return active;
	}

	public static void setActive(boolean value) {
		active = value;
	}

	/** The string flags the dialogs read before their steps; there (never null) in a run. */
	static String[] flags = new String[0];

	public static String[] current() {
		return flags;
	}
}
