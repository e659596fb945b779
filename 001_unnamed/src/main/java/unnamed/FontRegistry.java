package unnamed;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The font families installed on this machine.
 */
public class FontRegistry {

	/**
	 * The installed families are read on the first lookup and kept from then on, so a family
	 * installed later is not found.
	 */
	private static Set<String> families;

	/** The plain font of the family, or null when no such family is installed. */
	public static Font lookup(String family) {
		if (families == null) {
			families = new HashSet<>(Arrays.asList(
					GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()));
		}
		// A null or unknown family gives null. A found family is always 12 point.
		return family != null && families.contains(family) ? new Font(family, Font.PLAIN, 12) : null;
	}
}
