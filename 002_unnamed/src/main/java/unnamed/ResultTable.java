package unnamed;

import org.jdesktop.swingx.treetable.TreeTableModel;

/**
 * The program's table of results: a tree table (see {@link treetable.Flags}) that a
 * filter panel can filter, whose rows can be given anew.
 */
public class ResultTable extends treetable.Flags {

	private static final long serialVersionUID = 1L;

	public ResultTable(TreeTableModel model) {
		// Built without settings, row limit, column types, widths, entries or data.
		super(model, null, false, 0, null, null, null, null);
	}

	/** Shows the rows (none given: the table keeps those it shows). */
	public void setData(TreeTableModel rows) {
		// Null, or the model already shown, is left alone, so the table's model is not set again.
		if (rows != null && rows != getTreeTableModel()) {
			setTreeTableModel(rows);
		}
	}
}
