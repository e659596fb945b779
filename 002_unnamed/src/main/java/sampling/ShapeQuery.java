package sampling;

import geom.Point4;

import unnamed.Body;

/**
 * A shape the sampler collects the points of ({@link Runner#collect}): a body (PlacementExporter's search boxes
 * and the bodies it samples ahead of a ray) holds a point when the point lies within it.
 */
public class ShapeQuery {

	private final Body shape;

	public ShapeQuery(Body shape) {
		this.shape = shape;
	}

	/** Whether the shape holds the point: its distance from the body's surface is at most zero. */
	public boolean contains(Point4 point) {
		// A point on the surface, at distance 0, counts as held.
		return shape.distanceTo(point.x, point.y, point.z) <= 0;
	}
}
