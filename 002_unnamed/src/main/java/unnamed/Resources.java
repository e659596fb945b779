package unnamed;

/**
 * The shared marker array the panels check while they build and update themselves (the setter
 * replaces it, the getter reads it).
 */
public class Resources {

	private static String[] strings;

	public static String[] getStrings() {
		return strings;
	}

	public static void setStrings(String[] strings) {
		// Replaces the whole array; anyone holding the old one keeps reading it.
		Resources.strings = strings;
	}
}
