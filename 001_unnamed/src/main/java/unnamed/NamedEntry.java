package unnamed;

/**
 * An entry found under its name and its number.
 */
public interface NamedEntry {
	/**
	 * An entry can be found by this name or by the number below.
	 */
	String getName();

	int getId();
}
