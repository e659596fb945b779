package shapeview;

import geometry.Vec3;
import geometry.Vector3;
import geometry.Vector32;
import geometry.Vector34;

/**
 * The shape viewer's conversions of a shape kind's points and directions into the world's. The first
 * part's shapes are given in world coordinates whatever their kind, so a point or direction stands as it
 * is. (The build's {@code unnamed.Geometry3} is a list of coordinates, another thing.)
 */
public final class Geometry3 {

	private Geometry3() {
	}

	/** The point of the kind's coordinates as a world point (a new one). */
	public static Vector34 toWorldPoint(Vec3 point, String kind) {
		// A new vector, so the caller may change it without touching the argument.
		return new Vector34(point);
	}

	/** Converts the point of the kind's coordinates into the world's, in place; the point itself. */
	public static Vector34 toWorld(Vector34 point, String kind) {
		// The argument itself comes back unchanged.
		return point;
	}

	/** The direction of the kind's coordinates as a world direction (a new one). */
	public static Vector3 toWorldDirection(Vector32 direction, String kind) {
		// A new vector, so the argument is not touched.
		return new Vector3(direction);
	}
}
