package unnamed;

import java.util.List;

import calendar.FileSource;
import treetable.Flags;

/**
 * The calendar window's (MainWindow5) third table: the file pages of its {@link FileSource}, as a
 * {@link TreeState}, with the columns, row limit, column types and widths the table settings give it.
 */
public class DirTable extends Flags {

	private static final long serialVersionUID = 1L;

	final FileSource source;
	private final String[] columns;

	public DirTable(FileSource source, TreeState model, String[] columns, PropertyMap settings, boolean limited, int limit,
			PropertyMap columnTypes, PropertyMap columnWidths, List<PropertyMap> entries, PropertyMap data) {
		super(model, settings, limited, limit, columnTypes, columnWidths, entries, data);
		this.source = source;
		this.columns = columns;
	}

	/** The column that shows a job's progress (its type is the progress type), or -1. */
	public int getSortColumn() {
		return progressColumn(columns);
	}

	// The calendar menu opens the tasks that meet a task in this table.

	/** Shows the tasks that meet the task ({@link BaseTask#getAttendees()}): the tab in front, the first row naming one selected. */
	public void open(MainWindow5 window, BaseTask task) {
		// The tab comes to the front first, even when no row ends up selected.
		showIn(window.getTabs());
		// Attendees are tried in order, and the loop stops at the first one with a row here. With
		// no attendees or no match, only the tab is shown.
		for (BaseTask other : task.getAttendees()) {
			if (selectRow(other.toText())) {
				return;
			}
		}
	}
}
