package unnamed;

/**
 * A node of the spatial tree as filters see it: its level in the tree. Group and file nodes are
 * filtered through it.
 */
public interface Config3 {

	/** The setting the level options of the main window start from (none until one is chosen). */
	String[] SETTING = new String[1];

	int level();

	static String getSetting() {
		// Null until a caller stores a value in the array's single slot.
		return SETTING[0];
	}
}
