package unnamed;

import java.util.List;

import treetable.Flags;

/**
 * The main window's sixth table: the history rows of its {@link ItemSource6}, with the columns, row
 * limit, column types and widths the table settings give it.
 */
public class TreeOwner extends Flags {

	private static final long serialVersionUID = 1L;

	final ItemSource6 source;
	private final String[] columns;

	public TreeOwner(ItemSource6 source, TreeTableModel model, String[] columns, PropertyMap settings, boolean limited,
			int limit, PropertyMap columnTypes, PropertyMap columnWidths, List<PropertyMap> entries, PropertyMap data) {
		super(model, settings, limited, limit, columnTypes, columnWidths, entries, data);
		this.source = source;
		this.columns = columns;
	}

	/** The column that shows a job's progress (its type is the progress type), or -1. */
	public int getRendererColumn() {
		return progressColumn(columns);
	}
}
