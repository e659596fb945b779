package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The keys the program shows as properties (PathMapper registers imported metadata keys here when the
 * {@code METADATA_KEY_AS_PROP} option is on), and the lookup of such an option by its name.
 */
public class PropertyRegistry {
	/**
	 * Insertion order: keys come back in the order first registered, and a repeat keeps its place.
	 */
	private final Set<String> keys = new LinkedHashSet<>();

	/** The value the program runs with for the option of the given name (a system property), or null. */
	public static String lookup(String name) {
		// Null when the option is not set; a null or empty name throws, as System.getProperty
		// does.
		return System.getProperty(name);
	}

	/** Registers a key as a property; a key registered twice is kept once. */
	public void register(String key) {
		keys.add(key);
	}
}
