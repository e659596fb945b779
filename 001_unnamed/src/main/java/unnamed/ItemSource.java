package unnamed;

/**
 * Source whose items an item set counts; it creates the set matching its kind.
 */
public interface ItemSource {
	/**
	 * Returns Object, so callers cast to the kind of set the source makes.
	 */
	Object createSet();
}
