package fitting;

import geom.Point4;

/**
 * Where a strip's fitted cross-section stands ({@code unnamed.Shaper#intersect}; PlacementExporter's strip hits, not
 * the build's {@code unnamed.Intersection}, a view's drag pick): the centre of the cross-section in the scene and its
 * radius.
 */
public class Intersection {

	private final Point4 point;
	private final double radius;

	public Intersection(Point4 point, double radius) {
		this.point = point;
		this.radius = radius;
	}

	/** The centre of the cross-section. */
	public Point4 getPoint() {
		// Returns a new Point4 built from the stored centre on each call.
		return new Point4(point);
	}

	public double getRadius() {
		return radius;
	}
}
