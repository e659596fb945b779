package unnamed;

import java.util.List;

import treetable.Flags;

/**
 * The main window's ninth (export) table: the export rows of its {@link ItemSource9}, with the columns, row
 * limit, column types and widths the table settings give it.
 */
public class Toolbox extends Flags {

	private static final long serialVersionUID = 1L;

	final ItemSource9 source;
	private final String[] columns;

	public Toolbox(ItemSource9 source, TreeTableModel model, String[] columns, PropertyMap settings, boolean limited,
			int limit, PropertyMap columnTypes, PropertyMap columnWidths, List<PropertyMap> entries, PropertyMap data) {
		super(model, settings, limited, limit, columnTypes, columnWidths, entries, data);
		this.source = source;
		this.columns = columns;
	}

	/** The column that shows a job's progress (its type is the progress type), or -1. */
	public int getRendererColumn() {
		return progressColumn(columns);
	}

	// --- MenuBuilder: the export table's add/remove popup items

	/** Adds the task bar (once, by its id) to the items of the project the views show, and shows it. */
	public void addTaskBar(MainWindow2 window, Cell taskBar) {
		Controller controller = window.getController();
		Project project = controller.getFilter();
		// Without a project in the views there is nothing to add to, so nothing is refreshed or
		// repainted.
		if (project == null) {
			return;
		}
		// The task bar is looked up by id, so adding the same one twice keeps a single entry.
		if (project.findTaskBar(taskBar.getId()) == null) {
			project.getItems().add(taskBar);
		}
		// The refresh runs even when the task bar was already there, so the views always redraw.
		controller.refresh(project);
		repaint();
	}

	/** Takes the task bar out of the items of the project the views show, and shows it. */
	public void removeTaskBar(MainWindow2 window, Cell taskBar) {
		Controller controller = window.getController();
		Project project = controller.getFilter();
		// Without a project in the views there is nothing to remove from, so nothing is refreshed.
		if (project == null) {
			return;
		}
		project.removeTaskBar(taskBar);
		controller.refresh(project);
		repaint();
	}
}
