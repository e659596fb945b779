/*
 * Reads the main window's table settings from one shared static store, each under a key made of
 * the table's name, a dot and the value's name, as in "second.limit". A plain value falls back to
 * a default while unset: active is true, the limit is 0 and the name is the table's own key.
 * Entries and data are made on the first request and put back into the store, so later calls get
 * that same changeable object and callers edit the store through it. Loading a resource image and
 * the large-image width threshold are here as well.
 */
package unnamed;

import java.util.ArrayList;

/**
 * The settings of the main window's tables, kept in one store: for each table (first to ninth)
 * its column tokens, whether it is active, its row limit, its name, its entries and its data.
 * A table's values are kept under keys starting with its name ("first.columns", ...).
 */
public class AppSettings {

	/** The store of every table's settings. */
	public static final PropertyMap rootStore = new PropertyMap();

	/**
	 * Every member is static, so no instance is needed.
	 */
	private AppSettings() {
	}

	/** The column tokens of a table (its "columns" value split at commas; none while unset). */
	private static String[] tokens(String table) {
		// An unset value reads as the empty string, which is handled before any split.
		String columns = rootStore.getString(table + ".columns", "");
		// With split(","), "a,b" gives two tokens, and a trailing comma adds none, since Java
		// drops trailing empty strings. Without the empty check, an empty value would give one
		// empty token instead of none.
		return columns.isEmpty() ? new String[0] : columns.split(",");
	}

	/**
	 * The cast is sound only because the check above guarantees an ArrayList.
	 */
	@SuppressWarnings("unchecked")
	private static synchronized ArrayList<Object> entries(String table) {
		// The check and the put run under the class lock, so two threads cannot each store a list
		// of their own and lose entries added to the other.
		Object list = rootStore.get(table + ".entries");
		if (!(list instanceof ArrayList)) {
			// A value of any other type under the key, or none at all, is replaced by a new empty
			// list.
			list = new ArrayList<Object>();
			rootStore.put(table + ".entries", list);
		}
		// The caller gets the stored list itself, so what it adds stays in the store.
		return (ArrayList<Object>) list;
	}

	/**
	 * Works the same way as entries, but for the nested map under the table's "data" key.
	 */
	private static synchronized PropertyMap data(String table) {
		Object map = rootStore.get(table + ".data");
		if (!(map instanceof PropertyMap)) {
			map = new PropertyMap();
			rootStore.put(table + ".data", map);
		}
		return (PropertyMap) map;
	}

	public static String[] firstTokens() {
		return tokens("first");
	}

	public static boolean firstActive() {
		return rootStore.getBoolean("first.active", true);
	}

	public static int firstLimit() {
		return rootStore.getInt("first.limit", 0);
	}

	public static String firstName() {
		return rootStore.getString("first.name", "first");
	}

	public static ArrayList<Object> firstEntries() {
		return entries("first");
	}

	public static PropertyMap firstData() {
		return data("first");
	}

	public static String[] secondTokens() {
		return tokens("second");
	}

	public static boolean secondActive() {
		return rootStore.getBoolean("second.active", true);
	}

	public static int secondLimit() {
		return rootStore.getInt("second.limit", 0);
	}

	public static String secondName() {
		return rootStore.getString("second.name", "second");
	}

	public static ArrayList<Object> secondEntries() {
		return entries("second");
	}

	public static String[] thirdTokens() {
		return tokens("third");
	}

	public static boolean thirdActive() {
		return rootStore.getBoolean("third.active", true);
	}

	public static int thirdLimit() {
		return rootStore.getInt("third.limit", 0);
	}

	public static String thirdName() {
		return rootStore.getString("third.name", "third");
	}

	public static String[] fourthTokens() {
		return tokens("fourth");
	}

	public static boolean fourthActive() {
		return rootStore.getBoolean("fourth.active", true);
	}

	public static int fourthLimit() {
		return rootStore.getInt("fourth.limit", 0);
	}

	public static String fourthName() {
		return rootStore.getString("fourth.name", "fourth");
	}

	public static ArrayList<Object> fourthEntries() {
		return entries("fourth");
	}

	public static String[] fifthTokens() {
		return tokens("fifth");
	}

	public static boolean fifthActive() {
		return rootStore.getBoolean("fifth.active", true);
	}

	public static int fifthLimit() {
		return rootStore.getInt("fifth.limit", 0);
	}

	public static String fifthName() {
		return rootStore.getString("fifth.name", "fifth");
	}

	public static ArrayList<Object> fifthEntries() {
		return entries("fifth");
	}

	public static PropertyMap fifthData() {
		return data("fifth");
	}

	public static String[] sixthTokens() {
		return tokens("sixth");
	}

	public static boolean sixthActive() {
		return rootStore.getBoolean("sixth.active", true);
	}

	public static int sixthLimit() {
		return rootStore.getInt("sixth.limit", 0);
	}

	public static String sixthName() {
		return rootStore.getString("sixth.name", "sixth");
	}

	public static ArrayList<Object> sixthEntries() {
		return entries("sixth");
	}

	public static String[] seventhTokens() {
		return tokens("seventh");
	}

	public static boolean seventhActive() {
		return rootStore.getBoolean("seventh.active", true);
	}

	public static int seventhLimit() {
		return rootStore.getInt("seventh.limit", 0);
	}

	public static String seventhName() {
		return rootStore.getString("seventh.name", "seventh");
	}

	public static ArrayList<Object> seventhEntries() {
		return entries("seventh");
	}

	public static String[] eighthTokens() {
		return tokens("eighth");
	}

	public static boolean eighthActive() {
		return rootStore.getBoolean("eighth.active", true);
	}

	public static int eighthLimit() {
		return rootStore.getInt("eighth.limit", 0);
	}

	public static String eighthName() {
		return rootStore.getString("eighth.name", "eighth");
	}

	public static ArrayList<Object> eighthEntries() {
		return entries("eighth");
	}

	public static PropertyMap eighthData() {
		return data("eighth");
	}

	public static String[] ninthTokens() {
		return tokens("ninth");
	}

	public static boolean ninthActive() {
		return rootStore.getBoolean("ninth.active", true);
	}

	public static int ninthLimit() {
		return rootStore.getInt("ninth.limit", 0);
	}

	public static String ninthName() {
		return rootStore.getString("ninth.name", "ninth");
	}

	public static PropertyMap ninthData() {
		return data("ninth");
	}

	/** The image of the program's resources at the path (see {@link ResourceLocator}); none if it cannot be read. */
	public static java.awt.image.BufferedImage loadImage(String path) {
		// A path that cannot be resolved yields no image and no exception.
		java.net.URL url = ResourceLocator.toUrl(path);
		if (url == null) {
			return null;
		}
		try {
			// ImageIO.read returns null when no reader knows the format, so callers must handle
			// null here too.
			return javax.imageio.ImageIO.read(url);
		} catch (java.io.IOException e) {
			// Read failures are swallowed, so a broken file looks the same as a missing one.
			return null;
		}
	}

	/**
	 * The width from which an imported panorama counts as a large (UHD) image: the
	 * "largeImageWidth" setting, the widest scan quality's width by default.
	 */
	public static int getLargeImageWidth() {
		// The default is the width of the ScanQuality._8K constant, read anew on each call while
		// the setting is unset.
		return rootStore.getInt("largeImageWidth", app.resource.ScanQuality._8K.getWidth());
	}
}
