package unnamed;

import java.util.List;

import treetable.Flags;

/**
 * The calendar window's (MainWindow5) first table: the trips of the itinerary of its {@link Itinerary}, as pages of a
 * {@link TreeState}, with the columns, row limit, column types and widths the table settings give it.
 */
public class ItineraryTable extends Flags {

	private static final long serialVersionUID = 1L;

	final Itinerary source;
	/**
	 * Kept so the progress column can be looked up by name on each call.
	 */
	private final String[] columns;

	public ItineraryTable(Itinerary source, TreeState model, String[] columns, PropertyMap settings, boolean limited, int limit,
			PropertyMap columnTypes, PropertyMap columnWidths, List<PropertyMap> entries, PropertyMap data) {
		super(model, settings, limited, limit, columnTypes, columnWidths, entries, data);
		this.source = source;
		this.columns = columns;
	}

	/** The column that shows a job's progress (its type is the progress type), or -1. */
	public int getSortColumn() {
		return progressColumn(columns);
	}
}
