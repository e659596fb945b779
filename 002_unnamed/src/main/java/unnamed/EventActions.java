package unnamed;

import calendar.Layout;
import calendar.Settings3;

import java.io.IOException;
import java.nio.file.Files;
import java.util.Calendar;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * The actions of the calendar window's context menus (ContextMenus2) on an entry of a sequence ({@link Context2})
 * and on a sequence of the session ({@link Callback}): scroll to it, select it, copy, cut and paste it (through a
 * held entry or sequence), rename it, share it as text, export it, check it on or off. The twin of the planning
 * window's ActionDispatcher.
 */
public class EventActions {

	/** What the last copy or cut took: an entry or a sequence, until a paste puts it in. */
	private static Object held;

	private EventActions() {
	}

	/** The calendar scrolls to the item: its row to the middle of the window, its start to the middle of the view. */
	public static void perform(MainWindow5 window, Element5 item) {
		// Puts the row in the middle of the window. For example, position 1000, header bottom 40
		// and window height 600 scroll to 1000 - 40 - 300 = 660.
		window.getScrollPane().getVerticalScrollBar()
				.setValue(item.getPosition() - CalendarView.headerBottom - window.getHeight() / 2);
		CalendarView view = window.getEventPanel();
		Layout grid = view.getGrid();
		Calendar calendar = view.getCalendar();
		calendar.setTime(item.getStart().getTime());
		// Steps back by half the grid's column count in units of its frequency, so the start lands
		// mid-view. For example, 14 or 15 columns both step back 7, since the division truncates.
		calendar.setTime(view.shiftDate(calendar, grid.frequency, -grid.columnCount / 2).getTime());
		view.repaint();
	}

	/** The entry's sequence selects it (and is checked on). */
	public static void perform(MainWindow5 window, Context2 entry) {
		// The entry's sequence is checked on as it selects the entry.
		entry.getContainer().apply(entry, true);
		redraw(window);
	}

	/** Shows the sequence: its name over the names of its entries, one a line. */
	public static void perform(MainWindow5 window, Callback sequence) {
		JOptionPane.showMessageDialog(window, describe(sequence), sequence.getName(), JOptionPane.INFORMATION_MESSAGE);
	}

	/** The session takes a copy of the sequence (same name, time, placement and entries). */
	@SuppressWarnings("unchecked")
	public static void perform(Settings3 settings, Callback sequence) {
		// The copy has an empty second text. Its entry list holds the same entry objects as the
		// original, not copies.
		Callback copy = new Callback(settings, sequence.getName(), "", sequence.getCalendar().getTimeInMillis(),
				sequence.getAnchorTransform());
		copy.setTransform(sequence.getTransform());
		copy.setType(sequence.getType());
		copy.getKeyframes().addAll(sequence.getKeyframes());
		settings.getItems().add(copy);
		// The session is invalidated after the copy is added, so the new sequence shows.
		settings.invalidate(null);
	}

	/** Checks the sequence on or off. */
	public static void perform(MainWindow5 window, Callback sequence, boolean checked) {
		sequence.apply(null, checked);
		redraw(window);
	}

	/** Holds the entry for a later paste. */
	public static void copy(MainWindow5 window, Context2 entry) {
		// held is static, so a copy in one window can be pasted in any other.
		held = entry;
	}

	/** Holds the sequence for a later paste. */
	public static void copy(MainWindow5 window, Callback sequence) {
		held = sequence;
	}

	/** Holds the entry for a later paste and takes it out of its sequence. */
	public static void cut(MainWindow5 window, Context2 entry) {
		held = entry;
		// The held reference is the removed object itself, so a paste puts that same object back.
		entry.getContainer().getKeyframes().remove(entry);
		redraw(window);
	}

	/** Holds the sequence for a later paste and takes it out of the session. */
	public static void cut(MainWindow5 window, Callback sequence) {
		held = sequence;
		window.getController().removeCallback(sequence);
		redraw(window);
	}

	/**
	 * Puts what is held into the entry's sequence, after the entry: a held entry, or the entries of a held sequence.
	 * Nothing held: nothing changes.
	 */
	public static void paste(MainWindow5 window, Context2 entry) {
		java.util.List<Keyframe2> entries = entry.getContainer().getKeyframes();
		// A paste inserts right after the entry; if the entry is not in the list, indexOf gives -1
		// and the entries go first. held is not cleared, so each paste inserts the same objects
		// again.
		entries.addAll(entries.indexOf(entry) + 1, heldEntries());
		redraw(window);
	}

	/** Puts what is held at the end of the sequence: a held entry, or the entries of a held sequence. */
	public static void paste(MainWindow5 window, Callback sequence) {
		sequence.getKeyframes().addAll(heldEntries());
		redraw(window);
	}

	/** Renames the entry to the name the user types (the dialog offers the current one; cancel keeps it). */
	public static void rename(MainWindow5 window, Context2 entry) {
		// Cancel gives null and keeps the name; an empty text is accepted as the new name.
		String name = JOptionPane.showInputDialog(window, null, entry.getName());
		if (name != null) {
			entry.setName(name);
			redraw(window);
		}
	}

	/** Renames the sequence to the name the user types (the dialog offers the current one; cancel keeps it). */
	public static void rename(MainWindow5 window, Callback sequence) {
		String name = JOptionPane.showInputDialog(window, null, sequence.getName());
		if (name != null) {
			sequence.setName(name);
			redraw(window);
		}
	}

	/** Puts the entry as text ({@link #describe(Context2)}) on the system clipboard. */
	public static void share(MainWindow5 window, Context2 entry) {
		ClipboardUtils.setText(describe(entry));
	}

	/** Puts the sequence as text ({@link #describe(Callback)}) on the system clipboard. */
	public static void share(MainWindow5 window, Callback sequence) {
		ClipboardUtils.setText(describe(sequence));
	}

	/** Writes the entry as text ({@link #describe(Context2)}) to a file the user picks. */
	public static void export(MainWindow5 window, Context2 entry) {
		PathFileChooser chooser = new PathFileChooser();
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		if (chooser.showSaveDialog(window) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		try {
			// Files.writeString writes UTF-8 and replaces an existing file without asking. A
			// failure is only logged.
			Files.writeString(chooser.getSelectedFile().toPath(), describe(entry));
		} catch (IOException e) {
			Log2.logger.error(Log2.describe(e));
		}
	}

	/** The entry as text: its name, then its start and end dates and its comment, one a line (none: empty). */
	static String describe(Context2 entry) {
		// Always four lines; a missing value leaves its line empty.
		return text(entry.getName()) + "\n" + text(entry.getStartText(DATE_PATTERN)) + "\n"
				+ text(entry.getEndText(DATE_PATTERN)) + "\n" + text(entry.getComment());
	}

	/** The sequence as text: its name, then the names of its entries, one a line. */
	static String describe(Callback sequence) {
		StringBuilder text = new StringBuilder(text(sequence.getName()));
		for (Keyframe2 entry : sequence.getKeyframes()) {
			// Only Context2 entries are listed; other kinds of keyframe are skipped.
			if (entry instanceof Context2 context) {
				text.append('\n').append(text(context.getName()));
			}
		}
		return text.toString();
	}

	/** The entries a paste puts in: the held entry, the entries of the held sequence, or none. */
	static java.util.List<Keyframe2> heldEntries() {
		if (held instanceof Context2 entry) {
			return java.util.List.of(entry);
		}
		if (held instanceof Callback sequence) {
			return sequence.getAllEntries();
		}
		// Nothing held: the empty list makes a paste change nothing.
		return java.util.List.of();
	}

	/**
	 * The date pattern used by describe, e.g. "2024-01-31 09:05".
	 */
	private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm";

	private static String text(String value) {
		return value != null ? value : "";
	}

	private static void redraw(MainWindow5 window) {
		// The controller is invalidated before the window repaints.
		window.getController().invalidate(null);
		window.repaint();
	}
}
