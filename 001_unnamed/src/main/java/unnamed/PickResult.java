package unnamed;

import geometry.Direction;
import geometry.Point3;
import geometry.Vector3;

/**
 * What a pick of a manipulator handle found: the handle (its key), the axis it moves along, the
 * point of the axis nearest the pick ray, the handle's centre, and how far the ray passed from the
 * axis.
 */
public class PickResult {

	private final String key;
	private final Direction axis;
	private final Point3 hit;
	private final Point3 origin;
	private final double distance;

	public PickResult(String key, Direction axis, Point3 hit, Point3 origin, double distance) {
		this.key = key;
		this.axis = axis;
		this.hit = hit;
		this.origin = origin;
		this.distance = distance;
	}

	public String getKey() {
		return key;
	}

	/** The axis the picked handle moves along. */
	public Direction getOffset() {
		return axis;
	}

	/** From the handle's centre to the point hit; null where the hit is the centre or there is none. */
	public Vector3 getDirection() {
		// A hit at the centre gives null rather than a zero vector.
		if (hit == null || origin == null || hit.equals(origin)) {
			return null;
		}
		// Not normalized: hit (3,1,0) with origin (1,1,0) gives (2,0,0), whose length is the hit's
		// distance from the centre.
		return new Vector3(hit.x - origin.x, hit.y - origin.y, hit.z - origin.z);
	}

	/** The handle's centre (a point of its axis). */
	public Point3 getPoint() {
		return origin;
	}

	/** How far the pick ray passed from the axis. */
	public double getDistance() {
		return distance;
	}
}
