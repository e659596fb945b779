package unnamed;

import library.ChangeEvent3;

public interface ItemChangeListener {

	/** An item of the library changed (Part 11, ItemSelectorPanel). */
	void itemChanged(ChangeEvent3 event);
}
