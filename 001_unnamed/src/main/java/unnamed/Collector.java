package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The points a query over a point content gathers from one node of its tree, before they are handed on.
 */
public class Collector {

	/**
	 * getPoints hands out this list itself, so later additions show in it.
	 */
	private final List<Candidate> points = new ArrayList<>();

	/** Takes the point in. */
	public void add(Candidate point) {
		points.add(point);
	}

	/** The points gathered, in the order taken in. */
	public List<Candidate> getPoints() {
		return points;
	}
}
