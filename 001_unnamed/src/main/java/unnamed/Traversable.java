package unnamed;

/**
 * An item a context menu can be opened on: the popup hands it to the menu's builders, which
 * pick their entries by what the item is.
 */
public interface Traversable {
}
