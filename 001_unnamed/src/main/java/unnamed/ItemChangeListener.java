package unnamed;

/**
 * Hears the changes of the document model's items (a group moved or removed). A listener overrides
 * only what it cares about (the edit dialog: {@link #itemsChanged}); the twin of part one's
 * Searchable (overlaps, hasMatches, onEvent) for the item editor.
 */
public interface ItemChangeListener {

	/** Items of the model changed (moved, removed...). */
	default void itemsChanged(ChangeEvent3 event) {
	}

	/** Whether the listener takes over the range from one time to another (milliseconds); none by default. */
	default boolean handleRange(long start, long end) {
		// Every method has an empty or false default, so a listener overrides only the calls it
		// reacts to.
		return false;
	}

	/** Whether the listener holds the changes back while it works; none by default. */
	default boolean isBlocking() {
		// False by default: changes go through unless a listener holds them back.
		return false;
	}

	/**
	 * An item of the library changed. A listener takes up the events it
	 * cares for (the first commit's listeners name others: ItemEditorPanel's onItemChanged,
	 * StatusPanel2's onModelEvent), as ItemListenerAdapter does.
	 */
	default void itemChanged(library.ChangeEvent3 event) {}

	/**
	 * An item of the scene changed; a listener that does not show items has nothing
	 * to redraw.
	 */
	default void onItemChanged(ChangeEvent3 event) {
	}
}
