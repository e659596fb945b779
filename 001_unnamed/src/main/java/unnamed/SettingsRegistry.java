package unnamed;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

/**
 * The application's registry of settings and notifications, handed to the tasks it creates.
 */
public class SettingsRegistry {

	/** The progress dialogs the running tasks report to. */
	private final Map<Runnable, Lookup> dialogs = new HashMap<>();

	/** How deep the progress reporters are nested (each reporter made while a run is on adds one). */
	private static int depth;

	/** The display mode the view toolbar toggles: 1 on, 0 off. */
	private static int mode;

	public static int getDepth() {
		return depth;
	}

	public static void setDepth(int value) {
		depth = value;
	}

	public static int getMode() {
		return mode;
	}

	public static void setMode(boolean on) {
		mode = on ? 1 : 0;
	}

	/** Lets the task report to the progress dialog. */
	public void register(Lookup dialog, Runnable task) {
		// Keyed by task: registering the same task again replaces its dialog.
		dialogs.put(task, dialog);
	}

	/** The progress dialog the task reports to; null when it has none. */
	public Lookup dialogOf(Runnable task) {
		return dialogs.get(task);
	}

	/** Runs the task; it then no longer reports. */
	public void runTask(Runnable task) {
		try {
			// The dialog is dropped even when the task throws, so a failed task stops reporting as
			// well.
			task.run();
		} finally {
			dialogs.remove(task);
		}
	}

	/** The listener of a notification's main button: the notification is dismissed. */
	public ActionListener getActionListener(ItemPanel notification) {
		return event -> notification.unregister();
	}

	/** A notification changed: the windows showing notifications are redrawn. */
	public void refresh() {
		// Only windows that are showing are repainted; hidden windows are left alone.
		for (Window window : Window.getWindows()) {
			if (window.isShowing()) {
				window.repaint();
			}
		}
	}

	/** Takes the notification out of the list that shows it. */
	public void unregister(ItemPanel notification) {
		Container list = notification.getParent();
		// A notification that is not in a list is left as it is.
		if (list != null) {
			list.remove(notification);
			list.revalidate();
			list.repaint();
		}
	}

	/**
	 * The status sink a task of that name reports to: a reporter that keeps
	 * its messages, headed by the name, at the given progress (negative: unknown). The owner, when
	 * one is given, is a progress reporter already made for it and is handed back as it is.
	 */
	public static Object lookup(Object owner, String name, float progress) {
		// An owner that is already a ParseContext comes back unchanged. Any other owner, null
		// included, gets a new reporter.
		if (owner instanceof ParseContext) {
			return owner;
		}
		ProgressReporter reporter = new ProgressReporter(true, name);
		// A negative progress leaves the reporter's progress unset, which means unknown.
		if (progress >= 0) {
			reporter.setProgress(progress);
		}
		return reporter;
	}

	/**
	 * The report of a job titled {@code title} about {@code subject}: its
	 * messages go to the log, its progress (when one is given) starts at {@code progress}.
	 */
	public static ErrorReport create(String title, String subject, Float progress) {
		ErrorReport report = DefaultLog.INSTANCE.derive(null);
		// A null or empty title or subject keeps whatever the derived report already has.
		if (title != null && !title.isEmpty()) {
			report.setTitle(title);
		}
		if (subject != null && !subject.isEmpty()) {
			report.setSubject(subject);
		}
		// Null and negative progress both leave the progress unset.
		if (progress != null && progress >= 0) {
			report.setProgress(progress);
		}
		return report;
	}

	/** The sink of a job's messages: the report {@link #create} makes. */
	public static ErrorSink open(String title, String subject, Float progress) {
		return create(title, subject, progress);
	}

	/**
	 * Opens the report of a task: the arguments are its title, then its
	 * progress in percent (none given: unknown). The report is handed back to be filled and closed.
	 */
	public Object show(Object[] args) {
		// No arguments give an empty title. A missing or non-number second argument gives -1,
		// unknown. For example, {"Load", 40} gives the title Load at 40.
		String title = args.length > 0 ? String.valueOf(args[0]) : "";
		float progress = args.length > 1 && args[1] instanceof Number n ? n.floatValue() : -1f;
		// The owner is null, so a new reporter is made on every call.
		return lookup(null, title, progress);
	}

	/** Closes a task's report: what it still holds is written out. */
	public void close(ParseContext context) {
		if (context != null) {
			context.flush();
		}
	}

	// --- Notifications about shared documents

	/** The notifications registered, in order. */
	private final java.util.List<notification.ErrorSink> notifications = new java.util.ArrayList<>();

	/** A notification of the kind about the record: titled with the record's name, the kind as its item. */
	public notification.ErrorSink createNotification(Enum<?> kind, DocumentRecord entry) {
		ItemPanel notification = new ItemPanel(this);
		notification.setTitle(entry.getName());
		notification.addItem(kind.name());
		return notification;
	}

	/** Registers the notification: it joins the list, numbered by its place. */
	public void register(notification.ErrorSink notification) {
		// Registering twice keeps the first index. The index is the list size before adding, so
		// the first notification gets 0.
		if (!notifications.contains(notification)) {
			notification.setIndex(notifications.size());
			notifications.add(notification);
		}
	}

	/** Sends the notification out: it is shown in the list and the windows showing notifications redraw. */
	public void dispatch(notification.ErrorSink notification) {
		// The notification is laid out as a list entry first, then notified of the change.
		notification.toComponent(DisplayMode.LIST);
		notification.notifyChanged();
	}

	/**
	 * A notification with its title and text; its main button, with the action's name as
	 * its tool tip, runs the listener.
	 */
	public notification.ErrorSink createNotification(String title, String text, String action, ActionListener listener) {
		ItemPanel notification = new ItemPanel(this);
		notification.setTitle(title);
		notification.setDescription(text);
		notification.setPrimaryToolTip(action);
		notification.addPrimaryActionListener(listener);
		return notification;
	}

	/** Shows the notification: registered, then sent out. */
	public void show(notification.ErrorSink notification) {
		register(notification);
		dispatch(notification);
	}

	/** The notification changed: it is drawn again, and with {@code redraw} the windows too. */
	public void update(notification.ErrorSink notification, boolean redraw) {
		notification.notifyChanged();
		if (redraw) {
			refresh();
		}
	}

	/**
	 * Brings a task's report (made by {@link #show}) up to date: the arguments are its title,
	 * then its progress in percent (none given: left as it is).
	 */
	public void updateStatus(ParseContext report, Object[] args) {
		if (args.length > 0) {
			report.setTitle(String.valueOf(args[0]));
		}
		// A missing or non-number second argument leaves the progress as it was.
		if (args.length > 1 && args[1] instanceof Number n) {
			report.setProgress(n.floatValue());
		}
	}

	/** Shows a message as a notification; its main button runs the listener. */
	public void showMessage(String message, ActionListener listener) {
		// The message becomes the title; the description and tool tip are empty.
		show(createNotification(message, "", "", listener));
	}
}
