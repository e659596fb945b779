package unnamed;

/**
 * A timed event of a period: its number, text, the day it belongs to, whether it was marked,
 * and its start and end (milliseconds).
 */
public class Event3 {

	private final String id;
	private final String text;
	private final long day;
	private final boolean marked;
	private final long start;
	private final long end;

	public Event3(String id, String text, long day, boolean marked, long start, long end) {
		this.id = id;
		this.text = text;
		this.day = day;
		this.marked = marked;
		this.start = start;
		this.end = end;
	}

	public String getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	public long getStart() {
		return start;
	}

	public long getEnd() {
		return end;
	}

	public long getDuration() {
		return end - start;
	}

	/** Whether the given time (milliseconds) falls within this event. */
	public boolean occursAt(long time) {
		return time >= start && time <= end;
	}
}
