package unnamed;

/** A node that stands for another item: its values are read through the item it refers to. */
public interface ReferenceNode {
	/** The value under the key, formatted with the path parts. */
	Object resolve(String key, String... path);

	/**
	 * Takes no path parts, unlike resolve.
	 */
	Object getValue(String key);
}
