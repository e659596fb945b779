package unnamed;

import library.ChangeEvent3;

public interface ItemChangeListener {

	/**
	 * An item of the library changed (Part 11, ItemSelectorPanel). A listener takes up the events it
	 * cares for (the first commit's listeners name others: ItemEditorPanel's onItemChanged,
	 * StatusPanel2's onModelEvent), as ItemListenerAdapter does.
	 */
	default void itemChanged(ChangeEvent3 event) {}
}
