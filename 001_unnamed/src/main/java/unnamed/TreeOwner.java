package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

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

	// The history menu's three entries (MenuBuilder.buildRootItems/buildVehicleItems), the first part's form of the
	// calendar window's history table (TaskTreeTable adjustDuration/shiftStart/resetRange, which ContextMenus2 calls
	// at the same places). They act on the task bar selected in the chart (Selection.selected).

	/** The task bar selected in the chart, or null. */
	private static BaseTask selectedTask() {
		Selection selection = Selection.current();
		return selection != null && selection.selected instanceof BaseTask task ? task : null;
	}

	/**
	 * Moves the selected task bar to start at a date the user picks, kept within its earliest and latest start and
	 * its latest end; a date outside them is refused with a message.
	 */
	public void openInWatcher(MainWindow2 window) {
		BaseTask task = selectedTask();
		if (task == null) {
			return;
		}
		Controller controller = window.getController();
		Calendar start = task.getStart();
		Calendar finish = task.getEnd();
		Calendar minStart = task.getMinStart();
		Calendar maxStart = task.getMaxStart();
		Calendar maxEnd = task.getMaxEnd();
		DateTimePickerDialog dialog = new DateTimePickerDialog(2, start.getTime());
		long wanted = dialog.getDate().getTime() - start.getTimeInMillis();
		long duration = task.getDuration();
		long earliest = minStart.getTimeInMillis() - start.getTimeInMillis();
		long latest = maxStart.getTimeInMillis() - start.getTimeInMillis();
		long room = maxEnd.getTimeInMillis() - (start.getTimeInMillis() + duration);
		long adjustment = Math.min(Math.max(wanted, earliest), Math.min(latest, room));
		long newStart = start.getTimeInMillis() + adjustment;
		long newFinish = newStart + duration;
		if (maxStart.getTimeInMillis() > newStart && maxEnd.getTimeInMillis() > newFinish
				&& minStart.getTimeInMillis() < newStart) {
			start.setTimeInMillis(newStart);
			finish.setTimeInMillis(newFinish);
			task.setAdjusted(true);
			controller.refresh(task);
			repaint();
			return;
		}
		refuse(dialog.getDate());
		controller.refresh(task);
		repaint();
	}

	/**
	 * Moves the selected task bar to end at a date the user picks, kept within the same bounds as
	 * {@link #openInWatcher}; a date outside them is refused with a message.
	 */
	public void openSourceFiles(MainWindow2 window) {
		BaseTask task = selectedTask();
		if (task == null) {
			return;
		}
		Controller controller = window.getController();
		Calendar finish = task.getEnd();
		Calendar start = task.getStart();
		Calendar minStart = task.getMinStart();
		Calendar maxStart = task.getMaxStart();
		Calendar maxEnd = task.getMaxEnd();
		DateTimePickerDialog dialog = new DateTimePickerDialog(2, finish.getTime());
		long duration = task.getDuration();
		long wanted = dialog.getDate().getTime() - duration - start.getTimeInMillis();
		long latest = maxStart.getTimeInMillis() - start.getTimeInMillis();
		long room = maxEnd.getTimeInMillis() - (start.getTimeInMillis() + duration);
		long earliest = minStart.getTimeInMillis() - start.getTimeInMillis();
		long shift = Math.min(Math.max(wanted, earliest), Math.min(latest, room));
		long newStart = start.getTimeInMillis() + shift;
		long newEnd = newStart + duration;
		if (maxStart.getTimeInMillis() > newStart && maxEnd.getTimeInMillis() > newEnd
				&& minStart.getTimeInMillis() < newStart) {
			start.setTimeInMillis(newStart);
			finish.setTimeInMillis(newEnd);
			task.setAdjusted(true);
			controller.refresh(task);
			repaint();
			return;
		}
		refuse(dialog.getDate());
		controller.refresh(task);
		repaint();
	}

	/** Puts the selected task bar back at its original start and end. */
	public void openHistoryRecords(MainWindow2 window) {
		BaseTask task = selectedTask();
		if (task == null) {
			return;
		}
		task.getStart().setTimeInMillis(task.getOriginalStart().getTimeInMillis());
		task.getEnd().setTimeInMillis(task.getOriginalEnd().getTimeInMillis());
		task.setAdjusted(false);
		window.getController().refresh(task);
	}

	private void refuse(Date date) {
		JOptionPane.showMessageDialog(this, "The task cannot be moved to " + DateFormats.format(date, "yyyy-MM-dd HH:mm"),
				"Move task", JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Selects and opens the row that shows the layout node and brings the tab holding this table forward (the
	 * history menu's entry; TaskTreeTable.selectItem's form).
	 */
	public void openLayout(MainWindow2 window, LayoutNode layout) {
		if (layout == null || window == null) {
			return;
		}
		for (int i = 0; i < getRowCount(); i++) {
			TreePath path = getPathForRow(i);
			if (path != null && path.getLastPathComponent() instanceof Mesh row && TreeTableModel.shownBy(row) == layout) {
				setRowSelectionInterval(i, i);
				expandPath(path);
				break;
			}
		}
		JTabbedPane tabs = window.getTabs();
		for (int i = 0; tabs != null && i < tabs.getTabCount(); i++) {
			if (tabs.getComponentAt(i) != null && SwingUtilities.isDescendingFrom(this, tabs.getComponentAt(i))) {
				tabs.setSelectedIndex(i);
				break;
			}
		}
	}
}
