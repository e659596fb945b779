package unnamed;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

/**
 * The listener the tree tables register on their models before the table exists; the table
 * itself follows the model, so the changes need nothing more here (listener-adapter style).
 */
public class TreeModelHandler implements TreeModelListener {
	/**
	 * The handler has nothing to do for any event; the table follows the model itself.
	 */
	@Override
	public void treeNodesChanged(TreeModelEvent e) {
	}

	@Override
	public void treeNodesInserted(TreeModelEvent e) {
	}

	@Override
	public void treeNodesRemoved(TreeModelEvent e) {
	}

	@Override
	public void treeStructureChanged(TreeModelEvent e) {
	}
}
