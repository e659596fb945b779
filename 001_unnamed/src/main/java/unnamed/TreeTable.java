package unnamed;

import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;

/**
 * The tree table listing the pages of an image pair document; when a page is chosen elsewhere
 * it selects and shows that page's row.
 */
public class TreeTable extends JXTreeTable implements DockHandler {

	private static final long serialVersionUID = 1L;

	final PageListener owner;
	final TableConfig config;

	public TreeTable(PageListener owner, TreeTableModel model, TableConfig config, int rowHeight) {
		super(model);
		this.owner = owner;
		this.config = config;
		setRowHeight(rowHeight);
	}

	@Override
	public void handle(DockSelection selection) {
		DockItem item = selection.getItem();
		if (item == null) {
			return;
		}
		// Only the rows now shown are searched, so a page under a collapsed row is neither
		// selected nor brought into view.
		for (int row = 0; row < getRowCount(); row++) {
			TreePath path = getPathForRow(row);
			// Compared by identity with the chosen entry. The cast takes every row of the model to
			// be a Mesh.
			if (path != null && ((Mesh) path.getLastPathComponent()).getUserObject() == item.getEntry()) {
				setRowSelectionInterval(row, row);
				scrollRowToVisible(row);
				return;
			}
		}
	}
}
