package unnamed;

import itemgroup.Setting;

/**
 * A row of an item's settings: one value of the item (named by its key) shown
 * under a label, laid out with the given layout (none: the menu's own); a property menu row.
 */
public class ItemRow extends PropertyItem implements Setting {

	public ItemRow(Messages label, Action2 key, Object target, LayoutBuilder layout) {
		super(label, key, target, layout);
	}

	/** A row laid out the menu's own way. */
	public ItemRow(Messages label, Action2 key, Object target) {
		super(label, key, target);
	}
}
