package unnamed;

import java.util.ArrayList;

/**
 * The calendar's selection while it paints (what the mouse is over, what is picked, the last
 * mouse event: see {@link Selection}) and the trips drawn so far in the pass (a trip adds itself
 * once one of its task bars drew its part).
 */
public class RenderState extends Selection {

	public ArrayList<Trip> trips;

	/** The time spans drawn so far in the pass (a span adds itself once one of its records drew its part). */
	public ArrayList<TimeSpan> drawnSpans;
	/** The mouse button of the last mouse event (1 = the first). */
	public int button;
	/** The trips the view marks: their parts are drawn thicker and in another colour. */
	public ArrayList<Trip> flagged;
}
