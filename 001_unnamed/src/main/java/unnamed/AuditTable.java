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
	private final String[] columns;

	public AuditTable(ItemSource5 source, TreeTableModel model, String[] columns, PropertyMap settings, boolean limited,
			int limit, PropertyMap columnTypes, PropertyMap columnWidths, List<PropertyMap> entries, PropertyMap data) {
		super(model, settings, limited, limit, columnTypes, columnWidths, entries, data);
		this.source = source;
		this.columns = columns;
	}

	/** The column that shows a job's progress (its type is the progress type), or -1. */
	public int getRendererColumn() {
		return progressColumn(columns);
	}

	/** Selects and opens the row of the task bar and brings this table's tab forward (the chart menu's entry). */
	public void showTaskBar(MainWindow2 window, Cell taskBar) {
		if (taskBar == null || window == null) {
			return;
		}
		showRowOf(taskBar, window.getTabs());
	}

	/** Selects and opens the row of the project and brings this table's tab forward (the chart menu's entry). */
	public void showProject(MainWindow2 window, Project project) {
		if (project == null || window == null) {
			return;
		}
		showRowOf(project, window.getTabs());
	}
}
