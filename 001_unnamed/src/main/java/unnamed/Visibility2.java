package unnamed;

/**
 * How a setting shows in the settings views: hidden, or shown collapsed (its row closed until opened).
 * Settings files name the mode by the constant's name.
 */
public enum Visibility2 {
	/**
	 * Renaming a constant breaks the settings files that name it.
	 */
	HIDE,
	COLLAPSED
}
