package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;

/**
 * How a tree table comes back after its rows are rebuilt (see {@code treetable.Flags.refresh}): the
 * rows that were open are opened again, and, when made with {@code create(true)}, every row is
 * opened. (Not {@code app.calib.ImageRepair}, the picture mending tool.)
 */
public class ImageRepair {

	private final boolean expandAll;
	private final List<String> expanded = new ArrayList<>();

	private ImageRepair(boolean expandAll) {
		this.expandAll = expandAll;
	}

	/** A repair that opens every row when {@code expandAll}, else only the rows open before. */
	public static ImageRepair create(boolean expandAll) {
		return new ImageRepair(expandAll);
	}

	/** Notes the rows of the table that are open now (by their path's text). */
	public void save(JXTreeTable table) {
		// Earlier notes are dropped, so only the latest save counts.
		expanded.clear();
		for (int row = 0; row < table.getRowCount(); row++) {
			TreePath path = table.getPathForRow(row);
			if (path != null && table.isExpanded(path)) {
				// Rows are matched by the path's text, so after a rebuild a row reopens when its
				// nodes print the same, even though they are new objects.
				expanded.add(path.toString());
			}
		}
	}

	/** Opens the rows again in the table's new rows: all of them, or those noted by {@link #save}. */
	public void restore(JXTreeTable table) {
		if (expandAll) {
			table.expandAll();
			return;
		}
		// getRowCount is read on each turn and grows as rows open, so the children of a reopened
		// row are reached in this same loop and can reopen too.
		for (int row = 0; row < table.getRowCount(); row++) {
			TreePath path = table.getPathForRow(row);
			if (path != null && expanded.contains(path.toString())) {
				table.expandRow(row);
			}
		}
	}
}
