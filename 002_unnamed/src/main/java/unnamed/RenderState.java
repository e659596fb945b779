package unnamed;

import java.util.ArrayList;

/**
 * The calendar's selection while it paints (what the mouse is over, what is picked, the last
 * mouse event: see {@link Selection}) and the trips drawn so far in the pass (a trip adds itself
 * once one of its task bars drew its part).
 */
public class RenderState extends Selection {

	/**
	 * Null at start and after reset, so readers have to treat null as none drawn.
	 */
	public ArrayList<Trip> trips;

	/** The time spans drawn so far in the pass (a span adds itself once one of its records drew its part). */
	public ArrayList<TimeSpan> drawnSpans;
	/** The mouse button of the last mouse event (1 = the first). */
	public int button;
	/** The trips the view marks: their parts are drawn thicker and in another colour. */
	public ArrayList<Trip> flagged;

	/** The task picked last in the calendar view (it stays picked through the next events). */
	public BaseTask selectedItem;
	/** The task bar under the mouse in the pass. */
	public TaskBar itemUnderMouse;
	/** Another entry under the mouse in the pass (a span, a trip...), shown by its summary. */
	public Summarizable taskUnderMouse;
	/** The trips under the mouse in the pass (see {@link #trips}), when there are: the view then shows their report. */
	public Object summaryUnderMouse;

	/**
	 * Forgets the last mouse event and what was under the mouse, before a pass that tests a new
	 * event; what is picked stays picked.
	 */
	public void reset() {
		// Clears the last event and what was under the mouse; selectedItem and flagged are left as
		// they are.
		eventId = 0;
		clickCount = 0;
		button = 0;
		hovered = null;
		itemUnderMouse = null;
		taskUnderMouse = null;
		summaryUnderMouse = null;
		// Set to null rather than emptied, like the other per-pass state.
		trips = null;
		drawnSpans = null;
	}
}
