package unnamed;

import java.awt.Graphics2D;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;
import java.util.stream.Stream;

import geometry.Point3;

/**
 * A row of the schedule chart: a project marker ({@link DayMarker}) or one of its tasks
 * ({@link Upgrade}). It keeps the ids it was read with, its planned, baseline and actual
 * dates, the window the scheduler computed (early and late start and finish, slack and pins)
 * and its links to the rows before and after it.
 */
public abstract class LayoutNode {

	/** The sizes every row of the chart is drawn with. */
	private static final NodeMetrics METRICS = new NodeMetrics();

	protected String[] ids;
	protected String parentId;
	protected ArrayList<String> childrenIds = new ArrayList<>();
	public String name;
	protected String level;
	protected List<String> notes = new ArrayList<>();
	protected Calendar start;
	protected Calendar finish;
	protected Calendar baselineStart;
	protected Calendar baselineFinish;
	protected Calendar actualStart;
	protected Calendar actualFinish;
	protected String previousIds;
	protected String nextIds;

	protected List<LayoutNode> children = new ArrayList<>();
	protected List<LayoutNode> predecessors = new ArrayList<>();
	protected List<LayoutNode> successors = new ArrayList<>();
	protected Controller controller;

	protected Calendar earlyStart;
	protected Calendar earlyFinish;
	protected Calendar lateStart;
	protected Calendar lateFinish;
	protected Calendar slackStart;
	protected Calendar slackEnd;
	protected Calendar pinStart;
	protected Calendar pinEnd;
	protected long lag;
	protected boolean critical;

	protected int y;
	protected int rowY;
	protected Visibility visibility = Visibility.ENABLED;
	protected boolean visible = true;
	protected boolean forced;
	protected boolean hasChildFlag;
	private boolean changed;

	protected LayoutNode() {
	}

	protected LayoutNode(String[] ids, String parentId, ArrayList<String> childrenIds, String name, String level, String comments, Calendar start, Calendar finish, Calendar baselineStart, Calendar baselineFinish, Calendar actualStart, Calendar actualFinish, String previousIds, String nextIds) {
		this.ids = ids;
		this.parentId = parentId;
		// A null list keeps the empty one, so isTask never meets null.
		if (childrenIds != null) {
			this.childrenIds = childrenIds;
		}
		this.name = name;
		this.level = level;
		// Each line of the comments becomes one note: "a\nb" gives two notes, and an empty string
		// gives none.
		if (comments != null && !comments.isEmpty()) {
			notes.addAll(Arrays.asList(comments.split("\n")));
		}
		this.start = start;
		this.finish = finish;
		this.baselineStart = baselineStart;
		this.baselineFinish = baselineFinish;
		this.actualStart = actualStart;
		this.actualFinish = actualFinish;
		this.previousIds = previousIds;
		this.nextIds = nextIds;
		// Until the scheduler computes them, the early and late windows equal the planned dates.
		// Before scheduling, a row can only be dragged within its own span.
		this.earlyStart = start;
		this.earlyFinish = finish;
		this.lateStart = start;
		this.lateFinish = finish;
	}

	/** Sets the row's top; tells whether the row took it. */
	public abstract boolean setY(int y);

	/** Whether a resource of this row (or of all its rows) is assigned to the node. */
	public abstract boolean hasChildFor(Node4 node);

	/** Whether the row is shown: its visibility shows it, or it is forced into view (as the rows draw). */
	public boolean isVisible() {
		// A forced row shows even when its visibility hides it.
		return visibility.isVisible() || forced;
	}

	/** Whether the row is offered for editing: its visibility is the enabled one. */
	public boolean isEnabled() {
		return visibility == Visibility.ENABLED;
	}

	/** The rows under this one (a marker's tasks), as a list of their own. */
	public ArrayList<LayoutNode> getRows() {
		// A copy, so changing the returned list leaves the row's children as they are.
		return new ArrayList<>(children);
	}

	/** Fills a label pattern with the row's name, start and end (as BaseTask's rows do). */
	public LabelFormatter getFormatter() {
		return new LabelFormatter(name, start, finish);
	}

	/** The project marker the row belongs to: a marker is its own; a task gives its marker. */
	public LayoutNode getProject() {
		// Here the row is its own project.
		return this;
	}

	public String getName() {
		return name;
	}

	/** Whether this row is a task rather than a project marker (a marker lists the rows it holds). */
	public boolean isTask() {
		// Decided by the ids read in, not by the linked children. A marker whose ids name no known
		// task is still not a task.
		return childrenIds.isEmpty();
	}

	public boolean hasChildren() {
		// Refreshes hasChildFlag on every call.
		hasChildFlag = !children.isEmpty();
		return hasChildFlag;
	}

	public Stream<LayoutNode> getEntries() {
		return children.stream();
	}

	public List<LayoutNode> getPredecessors() {
		return predecessors;
	}

	public List<LayoutNode> getSuccessors() {
		return successors;
	}

	public Calendar getStart() {
		return start;
	}

	public Calendar getEnd() {
		return finish;
	}

	/** The earliest and latest start the row can be dragged to. */
	public Calendar getMinLeft() {
		return earlyStart;
	}

	public Calendar getMaxLeft() {
		return lateStart;
	}

	/** The earliest and latest end the row can be dragged to. */
	public Calendar getMinRight() {
		return earlyFinish;
	}

	public Calendar getMaxRight() {
		return lateFinish;
	}

	/** The time from start to end in milliseconds. */
	public long getDuration() {
		// Start and finish must both be set.
		return finish.getTimeInMillis() - start.getTimeInMillis();
	}

	/** Moves the end so that the row lasts {@code duration} milliseconds. */
	public void setDuration(long duration) {
		// Cloning keeps the start's calendar settings. The old finish is replaced, not changed, so
		// other holders of it keep its value.
		Calendar end = (Calendar) start.clone();
		end.setTimeInMillis(start.getTimeInMillis() + duration);
		finish = end;
	}

	/** A row whose span comes from its children can't be dragged. */
	public boolean isEditable() {
		return !hasChildren();
	}

	/** Marked when it ends later than its baseline. */
	public boolean isMarked() {
		// Without a baseline or a finish, the row is never marked.
		return baselineFinish != null && finish != null && finish.after(baselineFinish);
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	/** Percent done: 100 once it has actually finished, else the part of its span that has passed since it actually started. */
	public int getProgress() {
		if (actualFinish != null) {
			return 100;
		}
		if (actualStart == null || start == null || finish == null) {
			return 0;
		}
		// Progress compares time passed since the actual start with the planned span, read from
		// the clock on each call. For example, a 10-day span started 4 days ago gives 40. An
		// actual start in the future gives 0.
		long span = finish.getTimeInMillis() - start.getTimeInMillis();
		// A zero or negative span gives 0 rather than dividing by it.
		if (span <= 0) {
			return 0;
		}
		long done = System.currentTimeMillis() - actualStart.getTimeInMillis();
		return (int) Math.max(0, Math.min(100, 100 * done / span));
	}

	public List<String> getNotes() {
		return notes;
	}

	public String getText() {
		return name;
	}

	public NodeMetrics getMetrics() {
		return METRICS;
	}

	public Controller getController() {
		return controller;
	}

	public void setController(Controller controller) {
		this.controller = controller;
	}

	/**
	 * Draws the row's bar in the task columns (when {@code draw}) and its children's; tells whether
	 * the point (the mouse) hits one. A row of its own draws nothing: its children draw themselves.
	 */
	public boolean drawTask(boolean draw, Point3 point, Graphics2D g, Calendar startDate, RecurrenceRule interval,
			SessionState state, int rowWidth) {
		boolean hit = false;
		// Every child is visited even after a hit, so all of them draw. The answer is true if any
		// child was hit.
		for (LayoutNode child : children) {
			if (child.drawTask(draw, point, g, startDate, interval, state, rowWidth)) {
				hit = true;
			}
		}
		return hit;
	}

	/** The same for the row's place in the time columns. */
	public boolean drawAt(boolean draw, Point3 point, Graphics2D g, Calendar startDate, RecurrenceRule interval,
			SessionState state, int rowWidth) {
		boolean hit = false;
		for (LayoutNode child : children) {
			if (child.drawAt(draw, point, g, startDate, interval, state, rowWidth)) {
				hit = true;
			}
		}
		return hit;
	}

	/** What kind of row this is, as the chart's descriptions name it (the subclasses name theirs). */
	public String getKind() {
		return getClass().getSimpleName();
	}

	/** The row's state as the tree shows it: how far it has got. */
	public String getStatus() {
		return getProgress() + "%";
	}

	/** Writes the row's text when it is on the critical path; tells whether it wrote. */
	public boolean writeTo(DataOutputStream out) {
		// A row off the critical path writes nothing.
		if (!critical) {
			return false;
		}
		try {
			// writeBytes writes only the low byte of each character, so characters above 255 lose
			// their high byte.
			out.writeBytes(getText());
		} catch (IOException e) {
			// A write error is only logged; the answer still reflects that the row is critical.
			Log.log.debug(Log.stackTrace(e));
		}
		return true;
	}

	/**
	 * Makes the markers this row's children and gives each marker the tasks its child ids name
	 * (looked up by id); sorted by start when {@code autosort}.
	 */
	public void populate(List<DayMarker> markers, TreeMap<String, LayoutNode> tasks, boolean autosort) {
		// Clearing first lets populate run again without doubling the rows. Each marker's own
		// children are cleared the same way.
		children.clear();
		for (DayMarker marker : markers) {
			marker.children.clear();
			for (String id : marker.childrenIds) {
				LayoutNode task = tasks.get(id);
				// Ids that name no task are left out without notice.
				if (task != null) {
					marker.children.add(task);
				}
			}
			if (autosort) {
				// Rows without a start go last. The sort is stable, so rows with equal starts keep
				// the order of their ids.
				marker.children.sort(Comparator.comparing(LayoutNode::getStart,
						Comparator.nullsLast(Comparator.naturalOrder())));
			}
			children.add(marker);
		}
	}
}
