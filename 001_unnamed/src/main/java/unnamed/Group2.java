package unnamed;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A group of a property menu: a title (none for a plain grouping), the entries it holds and how
 * they are laid out (the number of columns and the layout).
 */
public class Group2 implements Node2 {
	private static final String INDENT = "  ";

	private final Messages title;
	private final int columns;
	private final LayoutBuilder layout;
	private final List<Node2> children;
	/**
	 * This is null until withExpansion is called. The flag belongs to the caller.
	 */
	private AtomicBoolean expanded;

	public Group2(Messages title, int columns, LayoutBuilder layout, Node2... children) {
		this.title = title;
		this.columns = columns;
		this.layout = layout;
		// The list is fixed in size and backed by the array passed in.
		this.children = Arrays.asList(children);
	}

	public Group2(Messages title, int columns, Node2... children) {
		this(title, columns, null, children);
	}

	public Group2(Messages title, Node2... children) {
		this(title, 0, null, children);
	}

	public Group2(Messages title, List<Node2> children) {
		// The list is copied into an array, so later changes to it do not reach the group.
		this(title, 0, null, children.toArray(new Node2[0]));
	}

	/** The group keeps its open or closed state in the flag, which outlives the menu. */
	public Group2 withExpansion(AtomicBoolean expanded) {
		this.expanded = expanded;
		return this;
	}

	/** A titled group writes its title and then its entries one step deeper; an untitled one only its entries. */
	@Override
	public void appendDescription(List<String> lines, int depth) {
		int childDepth = depth;
		if (title != null) {
			// The title is written by its toString, indented two spaces per level, so depth 2
			// gives four spaces.
			lines.add(INDENT.repeat(depth) + title);
			// Entries of an untitled group stay at the group's own depth.
			childDepth++;
		}
		for (Node2 child : children) {
			child.appendDescription(lines, childDepth);
		}
	}
}
