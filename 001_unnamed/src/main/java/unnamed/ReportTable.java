package unnamed;

import java.util.List;

import treetable.Flags;
import treetable.ItemSource2;

/**
 * The main window's second table: the report rows of its {@link ItemSource2}, with the columns, row
 * limit, column types and widths the table settings give it.
 */
public class ReportTable extends Flags {

	private static final long serialVersionUID = 1L;

	final ItemSource2 source;
	private final String[] columns;

	public ReportTable(ItemSource2 source, TreeTableModel model, String[] columns, PropertyMap settings, boolean limited,
			int limit, PropertyMap columnTypes, PropertyMap columnWidths, List<PropertyMap> entries, PropertyMap data) {
		super(model, settings, limited, limit, columnTypes, columnWidths, entries, data);
		this.source = source;
		this.columns = columns;
	}

	/** The column that shows a job's progress (its type is the progress type), or -1. */
	public int getRendererColumn() {
		return progressColumn(columns);
	}

	/** The calendar window's ninth table's source (the pages of its {@link CalendarSource}). */
	CalendarSource calendarSource;

	/** The calendar window's (MainWindow5) ninth table: the pages of its {@link CalendarSource}, as a {@link TreeState}. */
	public ReportTable(CalendarSource source, TreeState model, String[] columns, PropertyMap settings, boolean limited,
			int limit, PropertyMap columnTypes, PropertyMap columnWidths, List<PropertyMap> entries, PropertyMap data) {
		super(model, settings, limited, limit, columnTypes, columnWidths, entries, data);
		this.source = null;
		this.calendarSource = source;
		this.columns = columns;
	}
}
