package unnamed;

/**
 * The colour palette the views draw with, by name; chosen in the settings and kept in the user's
 * settings file.
 */
public class Palette2 {

	/** The name of the palette chosen. */
	public static String selectedPalette = "default";

	/**
	 * No instances; only the static field is used.
	 */
	private Palette2() {
	}
}
