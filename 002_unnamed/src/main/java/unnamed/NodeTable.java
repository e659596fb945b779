package unnamed;

import java.util.List;

import treetable.Flags;

/**
 * The calendar window's (MainWindow5) fourth table: the node pages of its {@link NodeContext}, as a
 * {@link TreeState}, with the columns, row limit, column types and widths the table settings give it.
 */
public class NodeTable extends Flags {

	private static final long serialVersionUID = 1L;

	final NodeContext source;
	private final String[] columns;

	public NodeTable(NodeContext source, TreeState model, String[] columns, PropertyMap settings, boolean limited, int limit,
			PropertyMap columnTypes, PropertyMap columnWidths, List<PropertyMap> entries, PropertyMap data) {
		// The tree model and all the table settings go to the base table; the column names stay
		// here for the progress lookup.
		super(model, settings, limited, limit, columnTypes, columnWidths, entries, data);
		this.source = source;
		this.columns = columns;
	}

	/** The column that shows a job's progress (its type is the progress type), or -1. */
	public int getSortColumn() {
		// Worked out again from the column names on every call.
		return progressColumn(columns);
	}
}
