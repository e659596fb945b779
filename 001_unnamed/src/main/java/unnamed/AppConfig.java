/*
 * Holds process-wide configuration in static fields: tunable numeric parameters with defaults, a
 * settings map filled from a loaded PropertyMap, and getters that read that map. Call loadSettings
 * before the getters, because until then settings is null and each getter returns null or its
 * fallback. Every key used for a lookup comes from the keys table, which parseKeys and decode
 * build once during class initialization.
 */
package unnamed;

import java.util.ArrayList;

public class AppConfig {
	public static final int MODE_SMALL = 0;
	public static final int MODE_MEDIUM = 1;
	public static final int MODE_LARGE = 2;
	public static final int MODE_XLARGE = 3;
	public static final int MODE_HUGE = 4;

	/**
	 * getThreadCount returns this when settings is null or has no thread-count entry.
	 */
	public static final int DEFAULT_THREADS = 18;

	/**
	 * These defaults hold until loadSettings finds a matching entry and overwrites them.
	 */
	public static float minScale = 0.005F;
	public static double learningRate = 0.01;
	public static double momentum = 0.5;
	public static double decayRate = 0.2;
	public static double dropout = 0.5;

	public static boolean enabled = true;

	public static String[] symbols;

	/**
	 * This stays null until a branch of loadSettings creates it, so every getter checks for null
	 * first.
	 */
	public static PropertyMap settings;
	public static PropertyMap loadedSettings = new PropertyMap();

	private static final String[] keys = parseKeys();

	/**
	 * Replaces loadedSettings with the argument and then copies each recognized entry. A field
	 * whose entry is absent keeps its current value, so repeated calls build on the earlier state.
	 */
	public static void loadSettings(PropertyMap loadedSettings) {
		AppConfig.loadedSettings = loadedSettings;

		if (AppConfig.loadedSettings.contains(keys[31])) {
			if (settings == null) 
				settings = new PropertyMap();
			
			// split("") yields one string per character, so "abc" becomes {"a", "b", "c"}.
			settings.put(keys[28], ((String) AppConfig.loadedSettings.get(keys[27])).split(""));
		}

		if (AppConfig.loadedSettings.contains(keys[22])) {
			if (settings == null) 
				settings = new PropertyMap();
			
			settings.merge((String) AppConfig.loadedSettings.get(keys[29]));
		}

		if (AppConfig.loadedSettings.contains(keys[21])) {
			if (settings == null) 
				settings = new PropertyMap();
			
			String strings = (String) AppConfig.loadedSettings.get(keys[14]);

			// If the string is null, the entry list is not set and getEntries keeps returning
			// whatever was stored before.
			if (strings != null) {
				ArrayList<PropertyMap> store = ConfigParser.parseList(strings);
				settings.put(keys[26], store);
			}
		}

		if (AppConfig.loadedSettings.contains(keys[18])) {
			PropertyMap section = ConfigParser.parseSection((String) AppConfig.loadedSettings.get(keys[15]));
			settings.put(keys[25], section);
		}

		if (AppConfig.loadedSettings.contains(keys[32])) 
			settings.put((Object) keys[33], (Object) (String) AppConfig.loadedSettings.get(keys[2]));
		
		if (AppConfig.loadedSettings.contains(keys[30])) 
			symbols = ((String) AppConfig.loadedSettings.get(keys[9])).split("");
		
		if (AppConfig.loadedSettings.contains(keys[0])) 
			minScale = ((Double) AppConfig.loadedSettings.get(keys[16])).floatValue();
		
		if (AppConfig.loadedSettings.contains(keys[24])) 
			learningRate = ((Double) AppConfig.loadedSettings.get(keys[3]));
		
		if (AppConfig.loadedSettings.contains(keys[4])) 
			momentum = ((Double) AppConfig.loadedSettings.get(keys[10]));
		
		if (AppConfig.loadedSettings.contains(keys[13])) 
			decayRate = ((Double) AppConfig.loadedSettings.get(keys[11]));
		
		if (AppConfig.loadedSettings.contains(keys[12])) 
			dropout = ((Double) AppConfig.loadedSettings.get(keys[7]));
		
		// Unlike the fields above, this is reset on every call and falls back to true when the
		// entry is absent.
		enabled = AppConfig.loadedSettings.getBoolean(keys[23], true);
	}

	public static String[] getTags() {
		if (settings == null) 
			return null;

		return (String[]) settings.get(keys[20]);
	}

	/**
	 * The stored value is a string parsed with Integer.parseInt, so non-numeric text throws
	 * NumberFormatException.
	 */
	public static int getThreadCount() {
		if (settings == null) 
			return DEFAULT_THREADS;

		if (settings.contains(keys[34])) {
			String count = (String) settings.get(keys[6]);
			return Integer.parseInt(count);
		}

		return DEFAULT_THREADS;
	}
	
	/**
	 * Returns false only when the stored value equals a fixed key text, ignoring case; in every
	 * other case, including a null settings, it returns true.
	 */
	public static boolean isActive() {
		if (settings == null) 
			return true;
		
		if (settings.contains(keys[8])) {
			String value = (String) settings.get(keys[17]);
			if (value.equalsIgnoreCase(keys[19])) 
				return false;
		}
		
		return true;
	}
	
	public static String getOutputPath() {
		if (settings == null) 
			return null;

		return (String) settings.get(keys[5]);
	}
	
	public static String getInputPath() {
		if (settings == null) 
			return null;

		return (String) settings.get(keys[1]);
	}

	public static ArrayList<PropertyMap> getEntries() {
		if (settings == null) 
			return null;

		return (ArrayList<PropertyMap>) settings.get(keys[36]);
	}

	public static PropertyMap getSection() {
		if (settings == null) 
			return null;

		return (PropertyMap) settings.get(keys[35]);
	}

	// Decodes the key table from two encoded blobs of length-prefixed chunks.
	private static final String[] parseKeys() {
		// Each loop pass fills one slot in order, so the two blobs together must yield exactly 37
		// chunks.
		String[] array = new String[37];
		int index = 0;
		String input = "";
		int len = input.length();
		int step = '\t';
		int marker = -1;

		// The first chunk's length is the initial step, and each later chunk is preceded by one
		// char holding its length. With step 9, chars 0 to 8 are decoded and marker becomes 9; if
		// more input remains, the char at 9 gives the next length and the next chunk starts at 10.
		while (true) {
			marker++;
			array[index++] = decode(input.substring(marker, marker + step), 51);
			marker += step;
			if (marker >= len)
				break;
			step = input.charAt(marker);
		}

		// The second blob continues filling the array from the current index and uses its own
		// starting length and seed.
		input = "";
		len = input.length();
		step = '\u0010';
		marker = -1;

		while (true) {
			marker++;
			array[index++] = decode(input.substring(marker, marker + step), 75);
			marker += step;
			if (marker >= len)
				break;
			step = input.charAt(marker);
		}

		return array;
	}

	/**
	 * XORs each char with seed ^ mask, where the char's position mod 7 picks the mask, and interns
	 * the result.
	 */
	private static String decode(String block, int seed) {
		char[] chars = block.toCharArray();
		int count = 0;
		do {
			int mask;
			switch (count % 7) {
			case 0:
				mask = 26;
				break;
			case 1:
				mask = 95;
				break;
			case 2:
				mask = 24;
				break;
			case 3:
				mask = 53;
				break;
			case 4:
				mask = 119;
				break;
			case 5:
				mask = 8;
				break;
			default:
				mask = 52;
			}
			chars[count] = (char) (chars[count] ^ (seed ^ mask));
			count++;
		} while (count < chars.length);
		return new String(chars).intern();
	}
}
