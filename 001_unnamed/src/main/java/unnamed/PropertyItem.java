package unnamed;

import java.util.List;

/**
 * A row of a property menu: one property of an object (named by its key) shown under a label,
 * laid out with the given layout (none: the menu's own).
 */
public class PropertyItem implements Node2 {
	protected final Messages label;
	protected final Action2 key;
	protected final Object target;
	protected final LayoutBuilder layout;

	public PropertyItem(Messages label, Action2 key, Object target, LayoutBuilder layout) {
		this.label = label;
		this.key = key;
		this.target = target;
		this.layout = layout;
	}

	public PropertyItem(Messages label, Action2 key, Object target) {
		// A null layout means the menu's own.
		this(label, key, target, null);
	}

	@Override
	public void appendDescription(List<String> lines, int depth) {
		// Two spaces per level: depth 2 indents four.
		lines.add("  ".repeat(depth) + label);
	}
}
