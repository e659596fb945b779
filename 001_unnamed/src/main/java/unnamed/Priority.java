package unnamed;

/**
 * How much of the rendering work the program takes on: the level chosen in the settings (the
 * lowest level leaves out the blended rendering).
 */
public enum Priority {
	VERY_LOW,
	LOW,
	MEDIUM;

	/** The level at the given place in the list of levels. */
	public static Priority fromOrdinal(int ordinal) {
		// Reordering the constants changes the level a number gives; outside 0 to 2 this throws.
		return values()[ordinal];
	}

	/** Whether the given level is this one. */
	public boolean matches(Priority level) {
		return this == level;
	}
}
