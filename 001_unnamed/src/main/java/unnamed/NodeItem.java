package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a check tree (the tree table of an {@link EventDispatcher2}): the item it stands for
 * (a day, an upgrade, a layer...), whether it is checked, whether it can be checked at all (the
 * group rows cannot), and its child nodes.
 */
public class NodeItem {

	private final Object item;

	private boolean checked;

	private final boolean checkable;

	private final List<NodeItem> children = new ArrayList<>();

	public NodeItem(Object item, boolean checked, boolean checkable) {
		this.item = item;
		this.checked = checked;
		this.checkable = checkable;
	}

	/** The item the node stands for. */
	public Object getAssignment() {
		return item;
	}

	public List<NodeItem> getChildren() {
		return children;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isCheckable() {
		return checkable;
	}

	/** The text of the node's row: the item's name. */
	@Override
	public String toString() {
		// A LayoutNode shows its name rather than its toString.
		if (item instanceof LayoutNode node) {
			return node.getName();
		}
		// A null item gives an empty row.
		return item == null ? "" : item.toString();
	}
}
