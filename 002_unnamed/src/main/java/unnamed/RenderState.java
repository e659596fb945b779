package unnamed;

import java.util.ArrayList;

/**
 * The state of one painting pass of the calendar: the trips drawn so far in it (a trip adds
 * itself once one of its task bars drew its part).
 */
public class RenderState {

	public ArrayList<Trip> trips;
}
