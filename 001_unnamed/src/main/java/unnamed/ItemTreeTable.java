package unnamed;

import javax.swing.table.TableColumn;
import javax.swing.tree.TreePath;

import treetable.Flags;

/**
 * The tree table of the catalog pickers: the catalog's entries, each row drawn by the catalog's
 * cell renderer at the given height, the filter panel's rule showing only the rows it matches.
 * A row can be selected by its node, and the entry of the selected row read back.
 */
public class ItemTreeTable extends Flags {

	private static final long serialVersionUID = 1L;

	/** The filter the pickers' filter panel searches with: the entries' titles. */
	public static final String[] FILTER_MODE = { "title" };

	public ItemTreeTable(org.jdesktop.swingx.treetable.TreeTableModel model, ItemTreeCellRenderer renderer,
			int rowHeight) {
		super(model, null, false, 0, null, null, null, null);
		setTreeCellRenderer(renderer);
		setRowHeight(rowHeight);
	}

	/** Selects and shows the row of the node (a row of the table's model); none is selected for null. */
	public void selectNode(Object node) {
		// Cleared first, so a node not found among the rows leaves nothing selected.
		clearSelection();
		if (node == null) {
			return;
		}
		// Only the rows shown now are searched, so a node inside a collapsed branch is not found.
		for (int row = 0; row < getRowCount(); row++) {
			TreePath path = getPathForRow(row);
			// Compares identity: only the node object itself matches, not an equal one.
			if (path != null && path.getLastPathComponent() == node) {
				setRowSelectionInterval(row, row);
				scrollRowToVisible(row);
				return;
			}
		}
	}

	/** The entry of the selected row; null when no row, or a row without an entry, is selected. */
	public CatalogItem getSelectedItem() {
		int row = getSelectedRow();
		if (row < 0) {
			return null;
		}
		TreePath path = getPathForRow(row);
		Object node = path != null ? path.getLastPathComponent() : null;
		Object shown = node instanceof Mesh mesh ? TreeTableModel.shownBy(mesh) : null;
		return shown instanceof CatalogItem item ? item : null;
	}

	/** Sets the width the settings give each column (by its title); a width of 0 hides the column. */
	public void applySettings(PropertyMap widths) {
		if (widths == null) {
			return;
		}
		// getColumnCount(true) counts hidden columns too, so their widths are set as well.
		for (int i = getColumnCount(true) - 1; i >= 0; i--) {
			TableColumn column = getColumns(true).get(i);
			Object width = widths.get(String.valueOf(column.getHeaderValue()));
			// A value that is not an Integer is ignored, and the column keeps its width.
			if (width instanceof Integer w) {
				if (w == 0) {
					// Hidden rather than removed; the column stays in the table.
					getColumnExt(column.getIdentifier()).setVisible(false);
				} else {
					column.setPreferredWidth(w);
				}
			}
		}
	}
}
