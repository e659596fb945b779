package unnamed;

import java.util.List;

import treetable.Flags;

/**
 * The main window's fourth table: the summary rows of its {@link ItemSource4}, with the columns, row
 * limit, column types and widths the table settings give it.
 */
public class SummaryTable extends Flags {

	private static final long serialVersionUID = 1L;

	final ItemSource4 source;
	/**
	 * The column names the table was built with; only getRendererColumn reads them.
	 */
	private final String[] columns;

	public SummaryTable(ItemSource4 source, org.jdesktop.swingx.treetable.TreeTableModel model, String[] columns, PropertyMap settings, boolean limited,
			int limit, PropertyMap columnTypes, PropertyMap columnWidths, List<PropertyMap> entries, PropertyMap data) {
		super(model, settings, limited, limit, columnTypes, columnWidths, entries, data);
		this.source = source;
		this.columns = columns;
	}

	/** The column that shows a job's progress (its type is the progress type), or -1. */
	public int getRendererColumn() {
		// Searches the names given at construction; -1 means no column has the progress type.
		return progressColumn(columns);
	}
}
