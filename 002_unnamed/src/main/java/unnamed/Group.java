package unnamed;

import geom.Point4;

import java.util.ArrayList;
import java.util.List;

/**
 * A round body laid through a line of points (the second part's path: {@link PlacementExporter} puts one in place of
 * a body it found, through the body's ends): its ends are the first and last point. As a {@link Unit2} it counts for
 * the length of its line, and its points are numbered from 1.
 */
public class Group extends Body implements Unit2 {

	private final List<Point4> points = new ArrayList<>();

	public Group(EventBus bus, Document2 document) {
		super(bus, document);
	}

	/** Takes the points (copies of them) as the group's vertices, and its radius; its ends are the first and last. */
	public void setPoints(List<Point4> newPoints, float newRadius) {
		points.clear();
		for (Point4 point : newPoints) {
			// Points are copied in and out, so callers cannot change the group's vertices from
			// outside.
			points.add(new Point4(point));
		}
		if (points.isEmpty()) {
			// With no points there is no axis to set, so only the radius is kept.
			radius = newRadius;
		} else {
			setAxis(points.get(0), points.get(points.size() - 1), newRadius);
		}
	}

	/** The vertices (copies). */
	public List<Point4> getPoints() {
		List<Point4> copy = new ArrayList<>();
		for (Point4 point : points) {
			copy.add(new Point4(point));
		}
		return copy;
	}

	public double getRadius() {
		return radius;
	}

	public int getPointCount() {
		return points.size();
	}

	/** The length of the line through the points. */
	public double getTotalLength() {
		double total = 0.0;
		// Fewer than two points give a length of 0.
		for (int i = 1; i < points.size(); i++) {
			total += points.get(i).distance(points.get(i - 1));
		}
		return total;
	}

	@Override
	public double getValue() {
		return getTotalLength();
	}

	@Override
	public int getIndex() {
		// The index is the point count: with numbering from 1, that is the last point's number.
		return getPointCount();
	}
}
