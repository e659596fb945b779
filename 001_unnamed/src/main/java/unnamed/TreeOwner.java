package unnamed;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXTreeTable;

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

	// --- (MenuBuilder: the history table's popup items; the twins are TaskTreeTable's
	// adjustDuration/shiftStart/resetRange/scrollToItem/selectItem and its layer dialog)

	/** The chart's selected row (the one the chart drags): the bottom panel's selection. */
	private static LayoutNode selectedRow(MainWindow2 window) {
		// The bottom panel's selection must be a SessionState, or the cast throws.
		return ((SessionState) window.getBottomPanel().selectionBase()).options;
	}

	/**
	 * Moves the selected row to start at a date picked in a date-time dialog, within its earliest and latest
	 * start and end, keeping its duration; a date it cannot start at is reported.
	 */
	public void openInWatcher(MainWindow2 window) {
		LayoutNode task = selectedRow(window);
		DateTimePickerDialog dialog = new DateTimePickerDialog(DateTimePickerDialog.DATE_TIME, task.getStart().getTime());
		// The offset that puts the start on the picked date; for example, a start at 10:00 and a
		// pick of 12:00 give +2 hours.
		moveSelectedRow(window, task, dialog.getDate().getTime() - task.getStart().getTimeInMillis(), dialog.getDate(),
				"The task cannot start at ");
	}

	/**
	 * Moves the selected row to end at a date picked in a date-time dialog, within its earliest and latest
	 * start and end, keeping its duration; a date it cannot end at is reported.
	 */
	public void openSourceFiles(MainWindow2 window) {
		LayoutNode task = selectedRow(window);
		DateTimePickerDialog dialog = new DateTimePickerDialog(DateTimePickerDialog.DATE_TIME, task.getEnd().getTime());
		// The offset that puts the end on the picked date: pick minus duration minus start. For
		// example, a start at 10:00, a 3-hour task and a picked end of 15:00 give +2 hours.
		moveSelectedRow(window, task, dialog.getDate().getTime() - task.getDuration() - task.getStart().getTimeInMillis(),
				dialog.getDate(), "The task cannot end at ");
	}

	/**
	 * Moves the row by the wanted offset (milliseconds), kept within its earliest and latest start and its latest
	 * end, keeping its duration; where it cannot move there, the picked date is reported after {@code refusal}.
	 */
	private void moveSelectedRow(MainWindow2 window, LayoutNode task, long wanted, java.util.Date picked, String refusal) {
		Controller controller = window.getController();
		Calendar start = task.getStart();
		Calendar finish = task.getEnd();
		Calendar minStart = task.getMinLeft();
		Calendar maxStart = task.getMaxLeft();
		Calendar maxEnd = task.getMaxRight();

		long duration = task.getDuration();
		// The offset may not move the start before minStart or after maxStart, nor the end after
		// maxEnd.
		long minOffset = minStart.getTimeInMillis() - start.getTimeInMillis();
		long maxOffset = maxStart.getTimeInMillis() - start.getTimeInMillis();
		long room = maxEnd.getTimeInMillis() - (start.getTimeInMillis() + duration);
		// Clamps wanted into [minOffset, min(maxOffset, room)]. For example, wanted +5 h with
		// maxOffset +3 h and room +2 h gives +2 h. When the lower bound lies above the upper, the
		// upper one wins.
		long adjustment = Math.min(Math.max(wanted, minOffset), Math.min(maxOffset, room));

		long newStart = start.getTimeInMillis() + adjustment;
		long newFinish = newStart + duration;
		// The comparisons are strict: a start equal to minStart or maxStart, or an end equal to
		// maxEnd, counts as out of range and is reported.
		if (maxStart.getTimeInMillis() > newStart && maxEnd.getTimeInMillis() > newFinish
				&& minStart.getTimeInMillis() < newStart) {
			start.setTimeInMillis(newStart);
			finish.setTimeInMillis(newFinish);
			task.setChanged(true);
			controller.updateTask((Upgrade) task);
			repaint();
			return;
		}
		// On a refusal the row keeps its times; it is still handed to the controller and
		// repainted.
		JOptionPane.showMessageDialog(this, refusal + DateFormat.getDateTimeInstance().format(picked),
				task.getName(), JOptionPane.ERROR_MESSAGE);
		controller.updateTask((Upgrade) task);
		repaint();
	}

	/** Puts the selected row back on its baseline (original) start and end. */
	public void openHistoryRecords(MainWindow2 window) {
		Controller controller = window.getController();
		LayoutNode task = selectedRow(window);
		// Only the milliseconds are copied, so later moves leave the baseline calendars as they
		// are.
		task.getStart().setTimeInMillis(task.baselineStart.getTimeInMillis());
		task.getEnd().setTimeInMillis(task.baselineFinish.getTimeInMillis());
		// Back on its baseline, the task counts as unchanged.
		task.setChanged(false);
		controller.updateTask((Upgrade) task);
	}

	/**
	 * Shows the row in the chart: scrolls its line to the middle of the window, shows its start at a
	 * column width fitting its duration, brings the chart's tab forward and makes it the selected row.
	 */
	public void inspectLayout(MainWindow2 window, LayoutNode layout) {
		BottomPanel panel = window.getBottomPanel();
		Calendar calendar = panel.getViewDate();
		RecurrenceRule context = panel.getContext();
		SessionState selection = (SessionState) panel.selectionBase();
		// A null layout leaves the view as it is.
		if (layout == null) {
			return;
		}
		int offset = layout.rowY - Interpolator.topRowOffset;
		// Puts the row's line half a window height below the top, in the middle; for example, a
		// line offset of 900 in a 600-pixel-high window scrolls to 600.
		window.getScrollPane().getVerticalScrollBar().setValue(offset - window.getHeight() / 2);
		calendar.setTime(layout.getStart().getTime());
		// The largest time unit of the task's duration sets the chart's frequency.
		context.frequency = FrequencyUtil.fromInterval(TimeFormUtil.largestUnitOf(layout.getDuration()));
		// Integer division: a limit of 7 gives -3.
		panel.scrollTo(calendar, context.frequency, -context.limit / 2);
		JTabbedPane tabs = window.getTabs();
		for (int t = 0; t < tabs.getTabCount(); t++) {
			// Selects the tab that holds the panel at any depth (or is the panel itself); a tab
			// with no component is skipped.
			if (tabs.getComponentAt(t) != null && SwingUtilities.isDescendingFrom(panel, tabs.getComponentAt(t))) {
				tabs.setSelectedIndex(t);
			}
		}
		// Makes the layout the selected row, the one selectedRow returns from now on.
		selection.options = layout;
	}

	/** Selects the row of the layout in this table and brings the table's tab forward. */
	public void openLayout(MainWindow2 window, LayoutNode layout) {
		if (layout == null || window == null) {
			return;
		}
		selectRowOf(layout, window.getTabs());
	}

	/**
	 * The task's assignments in a check tree (TaskTreeTable's layer dialog): unchecking one lets it go,
	 * checking it again takes it back; when the dialog closes the task keeps the checked ones.
	 */
	public void openTask(Controller controller, Upgrade task) {
		ProjectTask root = new ProjectTask(task.getName(), task.getStart(), task.getEnd());
		TreeModel2 model = new TreeModel2(new NodeItem(root, false, false));
		for (Assignment assignment : task.getChildren()) {
			// root starts with every assignment. The check tree takes them out and puts them back,
			// and on close the task keeps only those still in root.
			root.addChild(assignment);
			model.getRoot().getChildren().add(new NodeItem(assignment, true, true));
		}
		// Without an app context the dialog has no owner frame.
		JFrame frame = AppContext2.getInstance() != null ? AppContext2.getInstance().getFrame() : null;
		EventDispatcher2 dialog = new EventDispatcher2(frame, model, task.getName());
		dialog.setCloseAction(() -> {
			// retainAll only removes and keeps the order of the rest, so closing never adds an
			// assignment the task did not have.
			task.getChildren().retainAll(root.getAssignments());
			controller.updateTask(task);
		});
		JXTreeTable table = dialog.getTreeTable();
		table.addMouseListener(new TreeMouseHandler(this, table, root, controller, dialog));
		dialog.setAlwaysOnTop(true);
		dialog.setVisible(true);
	}
}
