package unnamed;

import geom.Point32;

import java.util.ArrayList;
import java.util.List;

/**
 * A closed loop of points in a solid's base polygon (a hole or an inner outline), kept apart
 * from the outline itself.
 */
public class Contour {

	private final List<Point32> points;

	public Contour(List<Point32> points) {
		// The list is copied, so later changes to the caller's list do not reach the loop.
		this.points = new ArrayList<>(points);
	}

	/** The loop's points, in order. */
	public List<Point32> points() {
		// This returns the internal list itself, and changes made through it change the contour.
		return points;
	}
}
