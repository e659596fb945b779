package unnamed;

/**
 * The program's run-time switch that the elements check while they render their properties: on,
 * a text of properties is read entry by entry as written; off, the first entry is taken unchecked.
 */
public class RuntimeFlags {

	/**
	 * The field is volatile, so a change made on one thread is seen by the renderers on other
	 * threads. The switch starts on.
	 */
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

	/** The switch as a flag an export checks: 1 while on, 0 when off. */
	public static int exportFlag() {
		return active ? 1 : 0;
	}

	/** The switch as the flag a link of a shared copy checks: 1 while on, 0 when off. */
	public static int linkFlag() {
		// The link flag always equals the export flag.
		return exportFlag();
	}

	/**
	 * Whether the depth passes take every point, node and entry unchecked: while the
	 * switch is off (as an element then takes the first entry unchecked).
	 */
	public static boolean isStrict() {
		// Strict is the inverse of active: it holds exactly while the switch is off.
		return !active;
	}
}
