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
		// For example, start 1000 and end 4000 give 3000 ms. Nothing checks that end is not before
		// start.
		return end - start;
	}

	/** Whether the given time (milliseconds) falls within this event. */
	public boolean occursAt(long time) {
		// Both ends are inclusive: a time equal to end still occurs, and an event with start equal
		// to end matches exactly that instant.
		return time >= start && time <= end;
	}

	/** The item the event plays in its sequence (a Callback's event); null for a plain calendar event. */
	private Item2 item;

	public Item2 getItem() {
		return item;
	}

	/**
	 * Shows the object placed by the transform applied to the placement the properties hold (the properties a
	 * keyframe track was taken with); with no transform, back to that placement. The views follow. (The twin of
	 * the item editor's Cell.bind.)
	 */
	public static void preview(MapView view, Config2.Transform transform, PropertyMap properties) {
		if (view == null) {
			return;
		}
		String key = MapView.placementKey(view.getProperties());
		// Without a placement key nothing is written and no redraw happens.
		if (key == null) {
			return;
		}
		// Each call starts from what getMatrix gives for the given properties, so a null transform
		// puts that placement back unchanged.
		geom.Matrix42 placement = view.getMatrix(properties);
		if (transform != null) {
			// The transform's matrix comes first in the array handed to multiply, and the base
			// placement second.
			placement = AngleUtil.multiply(new geom.Matrix42[] { new geom.Matrix42(transform), placement });
		}
		view.getProperties().put(key, placement);
		// Goes through the bus, which repaints the main frame only when there is one.
		EventBus.getInstance().refresh();
	}

	/** The one the event is with (the marker table's contact column); null when none: no line sets it yet. */
	private Contact contact;

	public Contact getContact() {
		return contact;
	}
}
