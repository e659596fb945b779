package timeline;

import java.util.Calendar;

/**
 * A record of the span view: its text, start and end (as calendars), and whether it overlaps
 * another record. (The span view reads the start and end as calendars, the period table of
 * {@code unnamed.Event3} as milliseconds: two classes.)
 */
public class Event3 {

	private final String text;
	private final Calendar start;
	private final Calendar end;
	private boolean overlapping;

	public Event3(String text, Calendar start, Calendar end) {
		this.text = text;
		this.start = start;
		this.end = end;
	}

	public String getText() {
		return text;
	}

	public Calendar getStart() {
		return start;
	}

	public Calendar getEnd() {
		return end;
	}

	public void setOverlapping(boolean overlapping) {
		this.overlapping = overlapping;
	}
}
