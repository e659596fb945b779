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

	/** Adds a row for the task bar to the table (once) and shows the rows again (the chart menu's entry). */
	public void addTaskBar(MainWindow2 window, Cell taskBar) {
		Mesh rows = source.getData();
		if (TreeTableModel.shownBy(rows) != taskBar && ((TreeTableModel) getTreeTableModel()).findNode(taskBar, rows) == null) {
			Mesh row = new Mesh();
			row.setWrapper(new NodeWrapper(taskBar));
			rows.addMesh(row);
			rows.buildProperties();
		}
		reload();
	}

	/** Takes the task bar's row off the table and shows the rows again (the chart menu's entry). */
	public void removeTaskBar(MainWindow2 window, Cell taskBar) {
		Mesh row = ((TreeTableModel) getTreeTableModel()).findNode(taskBar, source.getData());
		if (row != null && row.getParent() != null) {
			row.removeFromParent();
		}
		reload();
	}
}
