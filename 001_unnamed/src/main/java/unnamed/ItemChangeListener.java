package unnamed;

public interface ItemChangeListener {
	/**
	 * (Part 13, ItemEditorPanel) An item of the scene changed; a listener that does not show items has nothing
	 * to redraw.
	 */
	default void onItemChanged(ChangeEvent3 event) {
	}
}
