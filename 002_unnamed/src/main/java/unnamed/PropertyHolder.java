package unnamed;

/**
 * Something whose properties can be looked up by name: as values, or as text.
 */
public interface PropertyHolder {

	/** @return the value of the named property, null where there is none */
	Object lookupProperty(String name);

	/** @return the named property as text, empty where there is none */
	Object lookupText(String name);
}
