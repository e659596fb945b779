package unnamed;

/**
 * One absence of a timesheet: a note and the time span it covers, in milliseconds.
 */
public class Absence {
	private final String id;
	private final String note;
	private final long date;
	private final boolean active;
	private final long from;
	private final long to;

	public Absence(String id, String note, long date, boolean active, long from, long to) {
		this.id = id;
		this.note = note;
		this.date = date;
		this.active = active;
		this.from = from;
		this.to = to;
	}

	public String getId() {
		return id;
	}

	public String getNote() {
		return note;
	}

	public long getFrom() {
		return from;
	}

	public long getTo() {
		return to;
	}

	/** The length of the absence in milliseconds. */
	public long getDuration() {
		// No check orders the two ends: a span whose end precedes its start gives a negative
		// length.
		return to - from;
	}
}
