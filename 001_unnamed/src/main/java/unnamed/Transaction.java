package unnamed;

import geom.Matrix42;

/**
 * One booked entry of a timesheet: an id, a tag, the change it applies, when it was booked and the
 * time span it covers.
 */
public class Transaction {

	private final String id;
	private final String tag;
	private final Matrix42 delta;
	private final long bookedAt;
	private final boolean flagged;
	private final long startTime;
	private final long endTime;

	public Transaction(String id, String tag, Matrix42 delta, long bookedAt, boolean flagged, long startTime, long endTime) {
		this.id = id;
		this.tag = tag;
		this.delta = delta;
		this.bookedAt = bookedAt;
		this.flagged = flagged;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	public String getId() {
		return id;
	}

	public String getTag() {
		return tag;
	}

	public Matrix42 getDelta() {
		return delta;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	/** @return the covered span in milliseconds */
	public long getDuration() {
		return endTime - startTime;
	}
}
