package unnamed;

import java.util.Calendar;

/**
 * Where a linked entry stands against today (EntryLinkFrame's state column): not begun, running or over
 * by its start and end dates; NONE when it has no dates.
 */
public enum LinkState {
	NONE(""),
	PLANNED("planned"),
	RUNNING("running"),
	DONE("done");

	private final String description;

	LinkState(String description) {
		this.description = description;
	}

	/** The state as the table shows it. */
	public String getDescription() {
		return description;
	}

	/** The state of a span at the given time; a missing end leaves the span open. */
	public static LinkState of(Calendar start, Calendar end, Calendar now) {
		// An entry with neither date has no state, whatever the time.
		if (start == null && end == null) {
			return NONE;
		}
		// Start is tested before end, so a span not yet begun is PLANNED even if its end is
		// already past.
		if (start != null && now.before(start)) {
			return PLANNED;
		}
		// The bounds themselves count as RUNNING, since before and after are strict.
		if (end != null && now.after(end)) {
			return DONE;
		}
		return RUNNING;
	}
}
