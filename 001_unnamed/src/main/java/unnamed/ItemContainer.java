package unnamed;

/**
 * Something that holds items and can tell the box they fill.
 */
public interface ItemContainer {
	/**
	 * The box covering the held items. What an empty container returns is up to the implementer.
	 */
	BoundingBox getBounds();
}
