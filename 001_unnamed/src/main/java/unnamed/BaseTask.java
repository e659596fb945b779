package unnamed;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * A task of the schedule: its id and name, its start and end (planned, earliest and latest,
 * original), its warnings, and whether the schedule has adjusted it.
 */
public abstract class BaseTask {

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
		this.critical = critical != null && critical.length > 0;
		this.warnings = warnings;
		this.outboundIds = outbound;
		this.id = id;
		this.name = name;
		this.note = note;
		this.start = plannedStart;
		this.originalStart = plannedStart;
		this.actualStart = actualStart;
		this.slackStart = slackStart;
		this.windowStart = in;
		this.windowEnd = out;
		this.end = plannedEnd;
		this.originalEnd = plannedEnd;
		this.unit = unit;
		this.cost = parseCost(cost);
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
		return id + "\t" + name + "\t" + (start != null ? start.getTimeInMillis() : "") + "\t"
				+ (end != null ? end.getTimeInMillis() : "") + "\n";
	}

	public String getTypeName() {
		return getClass().getSimpleName();
	}

	/** The cost as the schedule writes it (a number, possibly with decimals); none or unreadable is 0. */
	private static long parseCost(String cost) {
		if (cost == null || cost.isBlank()) {
			return 0L;
		}
		try {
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

	/** The sizes the task's lane is drawn with. */
	public Metrics getBounds() {
		return bounds;
	}

	private final Metrics bounds = new Metrics();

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
}
