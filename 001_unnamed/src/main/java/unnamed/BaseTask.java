package unnamed;

import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import org.jogamp.vecmath.Matrix4f;

/**
 * A task of the schedule: its id and name, its start and end (planned, earliest and latest,
 * original), its warnings, and whether the schedule has adjusted it.
 */
public abstract class BaseTask implements ContextProvider {

	protected String id;
	protected String name;
	protected Calendar start;
	protected Calendar end;
	protected Calendar actualStart;
	protected Calendar actualEnd;
	protected Calendar windowStart;
	protected Calendar windowEnd;
	protected Calendar slackStart;
	protected Calendar slackEnd;
	/** The tasks this one follows. */
	protected final ArrayList<BaseTask> inbound = new ArrayList<>();
	protected boolean expandable;
	protected boolean highlighted;
	protected int topY;
	private Calendar originalStart;
	private Calendar originalEnd;
	/** Whether the task is on the critical path (the schedule names the critical ones). */
	protected boolean critical;
	private String warnings;
	/** The ids of the tasks that follow this one, as the schedule names them. */
	private ArrayList<String> outboundIds;
	/** The tasks that follow this one. */
	protected final ArrayList<BaseTask> outbound = new ArrayList<>();
	private String note;
	private String unit;
	/** The task's cost; a task of no cost is a milestone. */
	protected long cost;
	private boolean adjusted;

	protected BaseTask() {
	}

	protected BaseTask(String[] critical, String warnings, ArrayList<String> outbound, String id, String name,
			String note, Calendar plannedStart, Calendar slackStart, Calendar actualStart, Calendar in, Calendar out,
			Calendar plannedEnd, String unit, String cost) {
		// Any non-empty array marks the task critical; its entries are not read, and null or empty
		// leaves it non-critical.
		this.critical = critical != null && critical.length > 0;
		this.warnings = warnings;
		this.outboundIds = outbound;
		this.id = id;
		this.name = name;
		this.note = note;
		this.start = plannedStart;
		// The same Calendar object as start, so a time set in place on start also shows in
		// getOriginalStart().
		this.originalStart = plannedStart;
		this.actualStart = actualStart;
		this.slackStart = slackStart;
		this.windowStart = in;
		this.windowEnd = out;
		this.end = plannedEnd;
		// The same Calendar object as end, so setDuration, which sets end's time in place, moves
		// getOriginalEnd() as well.
		this.originalEnd = plannedEnd;
		this.unit = unit;
		this.cost = parseCost(cost);
		// a task bar's lane: the calendar view's 30 pixel row, 400 pixel label column, icons of the text height
		this.bounds = new Bounds3(30, 400, 24);
	}

	public Calendar getStart() {
		return start;
	}

	public Calendar getEnd() {
		return end;
	}

	/** The earliest start the task's window allows. */
	public Calendar getMinStart() {
		return windowStart;
	}

	/** The latest start its slack allows. */
	public Calendar getMaxStart() {
		return slackStart;
	}

	/** The earliest end its slack allows. */
	public Calendar getMinEnd() {
		return slackEnd;
	}

	/** The latest end the task's window allows. */
	public Calendar getMaxEnd() {
		return windowEnd;
	}

	public Calendar getOriginalStart() {
		return originalStart;
	}

	public Calendar getOriginalEnd() {
		return originalEnd;
	}

	/** The length of the task in milliseconds (0 while its start or end is unknown). */
	public long getDuration() {
		if (start == null || end == null) {
			return 0L;
		}
		// Negative when end lies before start; for example, 10:00 to 11:30 gives 5,400,000.
		return end.getTimeInMillis() - start.getTimeInMillis();
	}

	/** The time span (milliseconds) a view shows the task over: its whole duration. */
	public double getResolution() {
		return getDuration();
	}

	/** Whether the task carries a warning. */
	public boolean hasWarning() {
		return warnings != null && !warnings.isEmpty();
	}

	public void setAdjusted(boolean adjusted) {
		this.adjusted = adjusted;
	}

	public int getPositionY() {
		return topY;
	}

	/** Sets the row the task is drawn at; returns whether it moved. */
	public boolean setY(int y) {
		// Compared before the store, so setting the same row again reports no move.
		boolean moved = topY != y;
		topY = y;
		return moved;
	}

	/** The tasks this one follows. */
	public Iterable<BaseTask> inboundTasks() {
		return inbound;
	}

	public void removePredecessor(BaseTask task) {
		inbound.remove(task);
	}

	public AppContext3 getAppContext() {
		return AppContext3.getCurrent();
	}

	/** The task as one line of the export: id, name, start and end (milliseconds), separated by tabs. */
	public String toExportString() {
		// A missing time leaves its field empty but keeps the tab, so every line has four fields;
		// a null id or name is written as "null".
		return id + "\t" + name + "\t" + (start != null ? start.getTimeInMillis() : "") + "\t"
				+ (end != null ? end.getTimeInMillis() : "") + "\n";
	}

	public String getTypeName() {
		return getClass().getSimpleName();
	}

	/** The cost as the schedule writes it (a number, possibly with decimals); none or unreadable is 0. */
	private static long parseCost(String cost) {
		// Blank or null text costs nothing, so a task without a cost is read as a milestone.
		if (cost == null || cost.isBlank()) {
			return 0L;
		}
		try {
			// Rounded to the nearest whole unit: "12.5" gives 13, " 12.4 " gives 12, and "NaN"
			// gives 0. Values beyond the long range stop at Long.MAX_VALUE or Long.MIN_VALUE.
			return Math.round(Double.parseDouble(cost.trim()));
		} catch (NumberFormatException e) {
			return 0L;
		}
	}

	/** The tasks that follow this one. */
	public Iterable<BaseTask> outboundTasks() {
		return outbound;
	}

	/** The task's warnings, to be summed up. */
	public Warnings getWarnings() {
		return new Warnings(warnings);
	}

	/** The warnings of a task: one a line. */
	public static final class Warnings {

		private final String text;

		Warnings(String text) {
			this.text = text;
		}

		/**
		 * The warnings, each after the prefix: one a line, or all on one line parted by commas; empty
		 * when there are none.
		 */
		public String summarize(String prefix, boolean oneALine) {
			if (text == null || text.isBlank()) {
				return "";
			}
			StringBuilder summary = new StringBuilder();
			// Splits on any line break (\n, \r\n or \r) and skips blank lines. With prefix "- ",
			// the text "a\n\nb" gives "- a\n- b" when oneALine is true and "- a, - b" when it is
			// false.
			for (String warning : text.split("\\R")) {
				if (warning.isBlank()) {
					continue;
				}
				if (summary.length() > 0) {
					summary.append(oneALine ? "\n" : ", ");
				}
				summary.append(prefix).append(warning.trim());
			}
			return summary.toString();
		}
	}

	// ---- a row of a schedule chart (a Cell under the Vehicle that carries it) ----

	/** The start and end of the row's bar; the same calendars as {@link #start} and {@link #end}. */
	protected Calendar startCal;
	protected Calendar endCal;
	/** The row's own placement and its placement in the world (its carrier's placement times its own). */
	protected Matrix4f matrix;
	/**
	 * Starts as its own copy of the identity, so the shared identity matrix is never changed
	 * through it.
	 */
	protected Matrix4f worldMatrix = new Matrix4f(Matrices.identity4f());
	/** The task that carries this row (its time span and placement). */
	protected Vehicle building;
	/** The row's top in the chart (pixels). */
	protected int yPos;
	/** Marked by the user (drawn in the marker colour); flagged rows are drawn in the flag colour and written as markers. */
	protected boolean marked;
	protected boolean flagged;
	/** The rows this one follows (it starts after the latest of them ends). */
	protected final ArrayList<BaseTask> successors = new ArrayList<>();
	/** The rows that follow this one. */
	protected final ArrayList<BaseTask> predecessors = inbound;
	/** What the last check found wrong with the row (title, message). */
	protected final Context report = new Context();

	private BaseTask parentTask;
	private Bounds3 bounds;
	private Range3 range;
	private Calendar startTime;
	private Calendar endTime;

	/** A row of the chart under {@code parent}, drawn with the given measures. */
	protected BaseTask(BaseTask parent, Bounds3 bounds) {
		this.parentTask = parent;
		this.bounds = bounds;
		// A row takes the nearest Vehicle above it: the parent itself, else the parent's carrier,
		// else none.
		this.building = parent instanceof Vehicle vehicle ? vehicle : (parent != null ? parent.building : null);
		this.startCal = Calendar.getInstance();
		this.endCal = Calendar.getInstance();
		// start and end are the very calendars startCal and endCal, so both pairs always show the
		// same times; both begin at the moment of construction.
		this.start = startCal;
		this.end = endCal;
	}

	public BaseTask getParentTask() {
		return parentTask;
	}

	public Bounds3 getBounds() {
		return bounds;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	/** The row's note, or empty. */
	public String getSummary() {
		return note != null ? note : "";
	}

	/** Formats labels with the row's name and times. */
	public LabelFormatter getLabelFormatter() {
		return new LabelFormatter(name, startCal, endCal);
	}

	public List<BaseTask> getSuccessors() {
		return successors;
	}

	public List<BaseTask> getPredecessors() {
		return predecessors;
	}

	public void addSuccessor(BaseTask task) {
		successors.add(task);
	}

	public void removeSuccessor(BaseTask task) {
		successors.remove(task);
	}

	public void addPredecessor(BaseTask task) {
		predecessors.add(task);
	}

	/**
	 * Where the row starts before its own offset: when the latest of the rows it follows ends,
	 * else where its carrier starts (now when it has none).
	 */
	public Calendar getBaseStart() {
		Calendar base = null;
		for (BaseTask task : successors) {
			Calendar taskEnd = task.getEnd();
			// Strictly later ends only, so among equal ends the first in the list is kept; rows
			// without an end are ignored.
			if (taskEnd != null && (base == null || taskEnd.after(base))) {
				base = taskEnd;
			}
		}
		if (base == null) {
			base = building != null && building.getStart() != null ? building.getStart() : Calendar.getInstance();
		}
		// A copy, so a caller that shifts the result does not move another row's end or the
		// carrier's start.
		Calendar copy = Calendar.getInstance();
		copy.setTimeInMillis(base.getTimeInMillis());
		return copy;
	}

	/** The span of the row's bar now. */
	public Range3 updateRange() {
		return new Range3(getStart(), getEnd());
	}

	public void setRange(Range3 range) {
		this.range = range;
	}

	public Range3 getRange() {
		return range;
	}

	/** The start and end shown for the row (copies of the given times). */
	public void setStartTime(Calendar time) {
		this.startTime = copyOf(time);
	}

	public void setEndTime(Calendar time) {
		this.endTime = copyOf(time);
	}

	/**
	 * Keeps only the instant; the copy takes the default time zone and locale, not the source's.
	 */
	private static Calendar copyOf(Calendar time) {
		if (time == null) {
			return null;
		}
		Calendar copy = Calendar.getInstance();
		copy.setTimeInMillis(time.getTimeInMillis());
		return copy;
	}

	/**
	 * Paints the row's label in the label column and tests it against the mouse; a plain task has
	 * no label of its own.
	 *
	 * @return whether the mouse is on the label
	 */
	public boolean paintLabel(boolean collide, geometry.Point3 origin, Graphics2D graphics, Calendar now, Context5 bar, Selection selection, int width) {
		return false;
	}

	/**
	 * Paints the row's bar over the time columns and tests it against the mouse; a plain task has
	 * no bar of its own.
	 *
	 * @return whether the mouse is on the bar
	 */
	public boolean paintSpan(boolean paint, geometry.Point3 origin, Graphics2D graphics, Calendar start, Context5 bar, Selection selection, int nTab) {
		return false;
	}

	/** Writes the row as a marker when it is flagged; a plain task writes none. */
	public boolean writeMarker(DataOutputStream out) {
		return false;
	}

	/** Writes the row's name (behind the prefix) and the times of its bar, in the format of old files. */
	public void writeLegacyData(DataOutputStream out, String nameprefix, boolean subassy, Path originPath) throws IOException {
		// writeUTF throws UTFDataFormatException when the prefixed name encodes to more than 65535
		// bytes.
		out.writeUTF((nameprefix != null ? nameprefix : "") + (name != null ? name : ""));
		out.writeLong(startCal != null ? startCal.getTimeInMillis() : 0L);
		out.writeLong(endCal != null ? endCal.getTimeInMillis() : 0L);
	}

	/** Writes the row's name and the times of its bar. */
	public void writeData(DataOutputStream out, String section, boolean suppress2DGraphics, Path originPath) {
		try {
			// The order must match readData: name, then start, then end. An IOException is only
			// logged, which can leave the record partly written.
			out.writeUTF(name != null ? name : "");
			out.writeLong(startCal != null ? startCal.getTimeInMillis() : 0L);
			out.writeLong(endCal != null ? endCal.getTimeInMillis() : 0L);
		} catch (IOException e) {
			Log.log.error(Log.stackTrace(e));
		}
	}

	/** Reads what {@link #writeData} wrote. */
	public void readData(DataInputStream in, String section) {
		if (in == null) {
			return;
		}
		try {
			// When a read fails partway, the name may already be replaced while the times keep
			// their old values.
			name = in.readUTF();
			if (startCal == null) {
				startCal = Calendar.getInstance();
				// start and end are rebound to the new calendars so they stay the same objects as
				// startCal and endCal.
				start = startCal;
			}
			if (endCal == null) {
				endCal = Calendar.getInstance();
				end = endCal;
			}
			startCal.setTimeInMillis(in.readLong());
			endCal.setTimeInMillis(in.readLong());
		} catch (IOException e) {
			Log.log.error(Log.stackTrace(e));
		}
	}

	/** The row as text (its name). */
	public String toText() {
		return name != null ? name : "";
	}

	/** The entries the row adds to a context menu; a plain task adds none. */
	public List<MenuEntry> getItems(ContextPopup popup) {
		return Collections.emptyList();
	}

	/**
	 * Whether a view may move or resize the task by hand: a task with a start and an end that does
	 * not group other rows (a group row spans what it holds).
	 */
	public boolean isEditable() {
		// setDuration needs both start and end, so check this before resizing.
		return !expandable && start != null && end != null;
	}

	/** Sets the task's length (milliseconds): its end moves, its start stays. */
	public void setDuration(long duration) {
		// Throws NullPointerException when start or end is null.
		end.setTimeInMillis(start.getTimeInMillis() + duration);
	}

	/** The entries of the task's context menu for a request: the ones the row adds (see {@link #getItems}). */
	@Override
	public List<MenuEntry> getMenuEntries(ContextRequest request) {
		return getItems(request);
	}

	// (ContextMenus2's calendar menu, whose row is a BaseTask: the type the history table's
	// scrollToItem/selectItem take).

	/** The tasks that meet this one in the plan: the ones it follows, then the ones that follow it. */
	public List<BaseTask> getAttendees() {
		// A task found in both lists appears twice.
		List<BaseTask> linked = new ArrayList<>(getPredecessors());
		linked.addAll(getSuccessors());
		return linked;
	}

	/** Whether the task takes whole days: it has a start and a later end, both at midnight. */
	public boolean isAllDay() {
		// Judged in each calendar's own time zone. Midnight on the 1st to midnight on the 3rd is
		// all-day; equal times are not.
		return start != null && end != null && end.after(start) && isMidnight(start) && isMidnight(end);
	}

	private static boolean isMidnight(Calendar time) {
		return time.get(Calendar.HOUR_OF_DAY) == 0 && time.get(Calendar.MINUTE) == 0 && time.get(Calendar.SECOND) == 0
				&& time.get(Calendar.MILLISECOND) == 0;
	}
}
