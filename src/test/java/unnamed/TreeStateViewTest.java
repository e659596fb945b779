/*
 * Builds a sealed two-level page tree, puts a tree state and a view over it, and checks that
 * expanding or collapsing a node in the view is recorded in the state. The recorded expansion
 * survives a reload and is kept separately for each mode.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

class TreeStateViewTest {

	/**
	 * Wraps the entry in a transferable node under a fresh page; page(null) gives the root page,
	 * which has no entry.
	 */
	private static PageView page(Exportable entry) {
		PageView page = new PageView();
		page.add(new NodeTransferable(entry));
		return page;
	}

	@Test
	void expansionIsKeptPerModeAndRestoredOnReload() {
		Exportable a = new Exportable() {};
		PageView root = page(null);
		PageView pageA = page(a);
		pageA.add(page(new Exportable() {}));
		root.add(pageA);
		// The tree is sealed before the state is built over it.
		root.seal();

		TreeState state = new TreeState(root, new String[] {"name"});
		TreeView view = new TreeView(state);
		// locate maps entry a back to the node for its page.
		TreeEntryNode nodeA = state.locate(a, null);
		assertSame(pageA, nodeA.getItem());
		TreePath pathA = new TreePath(new Object[] {state.getRoot(), nodeA});

		view.expandPath(pathA);
		assertTrue(state.isExpanded(nodeA));
		view.collapsePath(pathA);
		assertFalse(state.isExpanded(nodeA));

		view.expandPath(pathA);
		// After a reload the view expands the path again from what the state recorded.
		view.reload();
		assertTrue(view.isExpanded(pathA));

		// The other mode keeps its own record of expansion, in which nodeA is not expanded.
		state.setPrimaryMode(false);
		assertFalse(state.isExpanded(nodeA));
	}
}
