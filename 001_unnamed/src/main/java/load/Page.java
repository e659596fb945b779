package load;

import unnamed.Node4;

/**
 * A page made of a node of a document read from a file: the node, the page it stands under (none for a
 * page of its own), and the label it is shown with. Not the build's {@code unnamed.Page} (a page image of
 * a book).
 */
public class Page {
	private final Page parent;
	private final Node4 node;
	private String label;

	public Page(Page parent, Node4 node) {
		this.parent = parent;
		this.node = node;
		// Read once here: a null node gives an empty label, and later changes to the node's label
		// do not show.
		this.label = node == null ? "" : node.getLabel();
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
