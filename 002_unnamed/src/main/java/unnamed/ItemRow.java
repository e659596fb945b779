package unnamed;

import itemgroup.Setting;

/**
 * (Part 04, ItemGroupProvider) A row of an item's settings: one value of the item (named by its key) shown
 * under a label, laid out with the given layout (none: the menu's own); a property menu row.
 */
public class ItemRow extends PropertyItem implements Setting {

	public ItemRow(Messages label, Action2 key, Object target, LayoutBuilder layout) {
		super(label, key, target, layout);
	}

	/** (Part 04, Map3DSettings) A row laid out the menu's own way. */
	public ItemRow(Messages label, Action2 key, Object target) {
		super(label, key, target);
	}
}
