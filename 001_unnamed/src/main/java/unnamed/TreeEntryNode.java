package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A row of a tree table: the page it shows and the rows of the page's children. */
public class TreeEntryNode {

	private final PageView item;
	private final TreeEntryNode parent;
	private final List<TreeEntryNode> children = new ArrayList<>();

	public TreeEntryNode(PageView item, TreeEntryNode parent) {
		this.item = item;
		this.parent = parent;
		// The whole subtree is built here, once. Pages added or removed later do not show in these
		// rows.
		for (PageView child : item.getChildren()) {
			children.add(new TreeEntryNode(child, this));
		}
	}

	public PageView getItem() {
		return item;
	}

	public TreeEntryNode getParent() {
		return parent;
	}

	public List<TreeEntryNode> getChildren() {
		// The live list, not a copy: changes through it change the row's children.
		return children;
	}

	/** The row's node, wrapped to be dragged or handed on. */
	public NodeWrapper getWrapper() {
		return new NodeWrapper(item.getEntry());
	}

	@Override
	public String toString() {
		Exportable entry = item.getEntry();
		// A row without an entry shows as empty text.
		return entry != null ? entry.toString() : "";
	}
}
