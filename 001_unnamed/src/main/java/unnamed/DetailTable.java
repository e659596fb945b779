package unnamed;

import java.util.List;

import treetable.Flags;

/**
 * The main window's third table: the detail rows of its {@link ItemSource3}, with the columns, row
 * limit, column types and widths the table settings give it.
 */
public class DetailTable extends Flags {

	private static final long serialVersionUID = 1L;

	final ItemSource3 source;
	private final String[] columns;

	public DetailTable(ItemSource3 source, TreeTableModel model, String[] columns, PropertyMap settings, boolean limited,
			int limit, PropertyMap columnTypes, PropertyMap columnWidths, List<PropertyMap> entries, PropertyMap data) {
		super(model, settings, limited, limit, columnTypes, columnWidths, entries, data);
		this.source = source;
		// The column names are kept so getRendererColumn can find the progress column among them.
		this.columns = columns;
	}

	/** The column that shows a job's progress (its type is the progress type), or -1. */
	public int getRendererColumn() {
		return progressColumn(columns);
	}

	// --- MenuBuilder: "show in table" popup item

	/** Selects the layout row's row in this table, scrolls to it and brings the table's tab forward. */
	public void showLayout(MainWindow2 window, LayoutNode layout) {
		// The window's tabs are passed so the tab holding this table can be brought forward.
		selectRowOf(layout, window.getTabs());
	}
}
