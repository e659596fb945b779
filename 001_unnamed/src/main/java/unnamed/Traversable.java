package unnamed;

/**
 * An item a context menu can be opened on: the popup hands it to the menu's builders, which
 * pick their entries by what the item is.
 */
public interface Traversable {

	/** The context menu's entries for the item, as the popup opens on it (the popup may be none). */
	java.util.List<MenuEntry> getActions(ContextPopup popup);
}
