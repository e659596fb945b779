package unnamed;

import java.util.List;

import treetable.Flags;

/**
 * The calendar window's (MainWindow5) second table: the time spans of its {@link SpanSet}, as pages of a
 * {@link TreeState}, with the columns, row limit, column types and widths the table settings give it.
 */
public class SpanTable extends Flags {

	private static final long serialVersionUID = 1L;

	/**
	 * The set the spans come from, kept beside the model passed to the parent.
	 */
	final SpanSet source;
	private final String[] columns;

	public SpanTable(SpanSet source, TreeState model, String[] columns, PropertyMap settings, boolean limited, int limit,
			PropertyMap columnTypes, PropertyMap columnWidths, List<PropertyMap> entries, PropertyMap data) {
		super(model, settings, limited, limit, columnTypes, columnWidths, entries, data);
		this.source = source;
		this.columns = columns;
	}

	/** The column that shows a job's progress (its type is the progress type), or -1. */
	public int getSortColumn() {
		// Searches the column names given at construction, not the parent's columns; -1 when none
		// is the progress type.
		return progressColumn(columns);
	}
}
