package unnamed;

/**
 * What the nodes of one component tree share: a node hands its context on to every child it
 * creates, so the whole tree is built against the same one.
 */
public class NodeContext {

	// --- the calendar window's fourth table (MainWindow5): the pages of the tree's nodes

	private final PageView root = new PageView();
	/**
	 * One root for the context's lifetime, shared by every node the tree builds against it.
	 */
	private final java.util.List<NodeTable> views = new java.util.ArrayList<>();

	/** The root page of the tree's nodes, as the calendar window's node table shows them. */
	public PageView buildTree() {
		return root;
	}

	/** Adds a table to the ones that show the tree's pages (once). */
	public void addView(NodeTable view) {
		// The contains check keeps a table from being listed twice; it is linear in the number of
		// tables.
		if (!views.contains(view)) {
			views.add(view);
		}
	}
}
