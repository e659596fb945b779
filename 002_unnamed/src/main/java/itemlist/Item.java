package itemlist;

import unnamed.Element4;
import unnamed.ElementType;

/**
 * An item of a graphic's item list (a row of the item edit dialog): the 002 name of the list
 * element {@link Element4} (name and row state), with the 002 names of its source and its entry.
 * (Not the built {@code unnamed.Item}, which is a resource key.)
 */
public class Item extends Element4 {

	/** An item the user may edit was added by the user; the others came with the list. */
	public ItemSource getSource() {
		// Only USER_DEFINED maps to USER_DEFINED; every other element type counts as PREDEFINED.
		return getType() == ElementType.USER_DEFINED ? ItemSource.USER_DEFINED : ItemSource.PREDEFINED;
	}

	/** The entry the list takes for this item: a copy of it. */
	public Item toEntry() {
		return createEntry();
	}

	@Override
	public Item createEntry() {
		// The copy is an Item rather than a bare Element4, so it keeps getSource and toEntry.
		Item entry = new Item();
		entry.copyFrom(this);
		return entry;
	}
}
