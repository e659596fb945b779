package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The page a tree node builds for the tree tables: the node itself (handed on as a
 * {@link NodeTransferable}) and the pages of its children. A sealed page takes no more
 * children.
 */
public class PageView {

	private NodeTransferable item;
	private List<PageView> children = new ArrayList<>();

	/** Sets the node this page shows. */
	public void add(NodeTransferable item) {
		this.item = item;
	}

	public void add(PageView child) {
		children.add(child);
	}

	/** The node this page shows ({@code null} for a root that shows none). */
	public Exportable getEntry() {
		// Null until add(NodeTransferable) has been called.
		return item != null ? item.getNode() : null;
	}

	public List<PageView> getChildren() {
		return children;
	}

	/** Ends the building of this page and the pages below it. */
	public void seal() {
		// Children are sealed first, so the whole subtree is frozen once this call returns.
		for (PageView child : children) {
			child.seal();
		}
		// After this, add(PageView) throws UnsupportedOperationException on this page.
		children = Collections.unmodifiableList(children);
	}
}
