package unnamed;

/**
 * The program's display settings: the unit lengths are shown in (at first the default one), and the
 * suffix written after a value in that unit.
 */
public class DisplaySettings {
	private static final DisplaySettings instance = new DisplaySettings();

	/**
	 * Final and set once, so getSuffix always gives the default unit's suffix.
	 */
	private final Units unit = Units.getDefault();

	public static DisplaySettings getInstance() {
		return instance;
	}

	/** The suffix of the unit lengths are shown in. */
	public String getSuffix() {
		return unit.unitSuffix(unit);
	}
}
