package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import itemgroup.Setting;

/**
 * A group of an item's settings rows, with an optional title, a number of
 * columns and a layout: a property menu group ({@link Group2}) that is itself a row of the 002 menu.
 */
public class ItemGroup extends Group2 implements Setting {

	public ItemGroup(Messages title, int columns, LayoutBuilder layout, Setting... children) {
		super(title, columns, layout, children);
	}

	public ItemGroup(Messages title, int columns, Setting... children) {
		super(title, columns, children);
	}

	public ItemGroup(Messages title, Setting... children) {
		super(title, children);
	}

	public ItemGroup(Messages title, List<? extends Setting> children) {
		// Copied into a new list, so later changes to the caller's list do not reach the group.
		super(title, new ArrayList<Node2>(children));
	}

	/** The group opens and closes with the flag (its expansion). */
	public ItemGroup withFlag(AtomicBoolean expanded) {
		// Answers this so the call can be chained onto the constructor.
		withExpansion(expanded);
		return this;
	}
}
