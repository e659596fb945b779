package unnamed;

import geometry.Point4;

import java.util.ArrayList;
import java.util.List;

/** A route of a station: points given in polar form (x is an angle step out of maxAngle). */
public class Route {
	private final List<Point4> points = new ArrayList<>();
	private int maxAngle;
	private EntryCloser entry;

	public void setPolarPoints(List<Point4> points, int maxAngle, EntryCloser entry) {
		// The points are copied into the route's own list, so later changes to the caller's list
		// do not reach it.
		this.points.clear();
		this.points.addAll(points);
		this.maxAngle = maxAngle;
		this.entry = entry;
	}

	/** The points as "angle/radius" pairs, or null for a route without points. */
	public String describe() {
		if (points.isEmpty()) {
			return null;
		}
		StringBuilder text = new StringBuilder();
		for (Point4 point : points) {
			if (text.length() > 0) {
				text.append(' ');
			}
			// Steps are turned into degrees. With maxAngle 1024, step 256 prints as 90.0.
			text.append(point.x * 360.0 / maxAngle).append('/').append(point.y);
		}
		return text.toString();
	}
}
