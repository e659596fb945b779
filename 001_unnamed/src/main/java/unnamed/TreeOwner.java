package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;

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

	/** Selects and opens the row of the layout node and brings this table's tab forward (the menu's select entry). */
	public void openLayout(MainWindow2 window, LayoutNode layout) {
		if (layout == null || window == null) {
			return;
		}
		showRowOf(layout, window.getTabs());
	}

	/**
	 * Scrolls the chart to the layout node: its row to the middle of the window, its start (at the scale of its
	 * duration) to the middle of the view, and brings the chart's tab forward (ActionDispatcher.scrollToNode's form
	 * for an entry; the history table's scrollToItem in the calendar window).
	 */
	public void inspectLayout(MainWindow2 window, LayoutNode layout) {
		if (layout == null) {
			return;
		}
		BottomPanel panel = window.getBottomPanel();
		Calendar calendar = panel.getViewDate();
		RecurrenceRule rule = panel.getContext();
		window.getScrollPane().getVerticalScrollBar().setValue(layout.y - Interpolator.topRowOffset - window.getHeight() / 2);
		calendar.setTime(layout.getStart().getTime());
		rule.frequency = FrequencyUtil.fromInterval(TimeFormUtil.largestUnitOf(layout.getDuration()));
		panel.scrollTo(calendar, rule.frequency, -rule.limit / 2);
		for (int i = 0; i < window.getTabs().getTabCount(); i++) {
			if (javax.swing.SwingUtilities.isDescendingFrom(window.getScrollPane(), window.getTabs().getComponentAt(i))) {
				window.getTabs().setSelectedIndex(i);
				break;
			}
		}
	}

	/**
	 * Moves the task to start at a date the user picks, keeping its duration; the plan marks it changed and shows it
	 * again (the menu's entry for a task; the calendar history table's date picker).
	 */
	public void openTask(Controller controller, Upgrade task) {
		Calendar start = task.getStart();
		long duration = task.getDuration();
		DateTimePickerDialog dialog = new DateTimePickerDialog(2, start.getTime());
		Date date = dialog.getDate();
		if (date == null) {
			return;
		}
		start.setTime(date);
		task.getEnd().setTimeInMillis(start.getTimeInMillis() + duration);
		controller.updateTask(task);
	}
}
