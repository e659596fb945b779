package unnamed;

import java.util.List;

import treetable.Flags;

/**
 * The calendar window's (MainWindow5) fifth table: the log pages of its {@link LogSource}, as a
 * {@link TreeState}, with the columns, row limit, column types and widths the table settings give it.
 */
public class QueueTable extends Flags {

	private static final long serialVersionUID = 1L;

	/**
	 * The source whose log pages the table shows, reachable from the package.
	 */
	final LogSource source;
	private final String[] columns;

	public QueueTable(LogSource source, TreeState model, String[] columns, PropertyMap settings, boolean limited, int limit,
			PropertyMap columnTypes, PropertyMap columnWidths, List<PropertyMap> entries, PropertyMap data) {
		// The settings, limit, types, widths, entries and data all go to Flags; this class keeps
		// only the source and column names.
		super(model, settings, limited, limit, columnTypes, columnWidths, entries, data);
		this.source = source;
		this.columns = columns;
	}

	/** The column that shows a job's progress (its type is the progress type), or -1. */
	public int getSortColumn() {
		// Looked up from the names given at construction each time it is asked.
		return progressColumn(columns);
	}

	// The calendar menus open an entry or a sequence in this table.

	/** Shows the entry in the table: its tab in front, the row naming it selected. */
	public void open(MainWindow5 window, Context2 entry) {
		// The tab is brought in front first, then the row naming the entry is picked.
		showIn(window.getTabs());
		selectRow(entry.getName());
	}

	/** Shows the sequence in the table: its tab in front, the row naming it selected. */
	public void open(MainWindow5 window, Callback sequence) {
		// Same steps as for an entry, with the sequence's name.
		showIn(window.getTabs());
		selectRow(sequence.getName());
	}
}
