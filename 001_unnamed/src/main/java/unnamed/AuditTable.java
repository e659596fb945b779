package unnamed;

import java.util.List;

import treetable.Flags;

/**
 * The main window's fifth table: the audit rows of its {@link ItemSource5}, with the columns, row
 * limit, column types and widths the table settings give it.
 */
public class AuditTable extends Flags {

	private static final long serialVersionUID = 1L;

	final ItemSource5 source;
	/**
	 * Held as passed, not copied; getRendererColumn searches these names on each call.
	 */
	private final String[] columns;

	public AuditTable(ItemSource5 source, TreeTableModel model, String[] columns, PropertyMap settings, boolean limited,
			int limit, PropertyMap columnTypes, PropertyMap columnWidths, List<PropertyMap> entries, PropertyMap data) {
		// Everything except the source and the column names goes to the superclass unchanged.
		super(model, settings, limited, limit, columnTypes, columnWidths, entries, data);
		this.source = source;
		this.columns = columns;
	}

	/** The column that shows a job's progress (its type is the progress type), or -1. */
	public int getRendererColumn() {
		return progressColumn(columns);
	}

	// --- MenuBuilder: "show in table" popup items

	/** Selects the task bar's row in this table, scrolls to it and brings the table's tab forward. */
	public void showTaskBar(MainWindow2 window, Cell taskBar) {
		// Both popup items run the same row lookup; only the object searched for differs.
		selectRowOf(taskBar, window.getTabs());
	}

	/** Selects the project's row in this table, scrolls to it and brings the table's tab forward. */
	public void showProject(MainWindow2 window, Project project) {
		selectRowOf(project, window.getTabs());
	}
}
