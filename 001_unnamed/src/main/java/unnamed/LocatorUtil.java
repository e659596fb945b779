package unnamed;

/**
 * Finds the entries that locators name among the entries of a project, and keeps the count of
 * position sets made so far.
 */
public class LocatorUtil {

	private static int counter;

	/** The entry of that name among the entries the filter holds, or null when it holds none. */
	public static Entry findEntry(String name, Filter2 filter) {
		EntryCloser item = filter.find(name);
		return item == null ? null : new Entry(item.getPath());
	}

	public static int getCounter() {
		return counter;
	}

	public static void setCounter(int value) {
		counter = value;
	}
}
