package unnamed;

/**
 * The flag the settings code branches on (set while the program runs normally; the settings
 * clear it once the diagnostics marker has been set, see {@link Diagnostics}), and the lock that
 * is its opposite.
 */
public class FeatureFlags implements ItemDetail {

	/**
	 * Static: one value for the whole program, starting true.
	 */
	private static boolean developer = true;

	public static boolean isDeveloper() {
		return developer;
	}

	public static void setDeveloper(boolean value) {
		developer = value;
	}

	/** Set once the flag above is cleared. */
	public static boolean isLocked() {
		// Always the negation of the flag, so the two never disagree.
		return !developer;
	}

	/** The largest radius a fitted buffer may have; none set: no limit. */
	public static double maxRadius = Double.POSITIVE_INFINITY;

	// The flags as details the settings dialog shows: titled by the state they are in.
	private static final FeatureFlags CURRENT = new FeatureFlags();

	public static FeatureFlags current() {
		return CURRENT;
	}

	@Override
	public String getTitle() {
		// Read on each call, so the title follows later changes of the flag.
		return isDeveloper() ? "developer" : "locked";
	}

	/** The hit mode a plane is fitted to picked samples under ({@link Hit#find(java.util.List, int, boolean)}). */
	public static int hitMode = 0;
}
