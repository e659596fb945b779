package unnamed;

import org.jogamp.vecmath.Tuple3d;

import geometry.Coordinate;
import geometry.Direction;
import geometry.Vector3;
import geometry.Vector32;
import geometry.Vector34;

/** Vector helpers of the 3D views (y is up). */
public final class MathUtil {

	private MathUtil() {
	}

	/** The up axis of the scene. */
	public static Vector32 defaultAxis() {
		return new Vector32(0f, 1f, 0f);
	}

	/** The unit vector at right angles to both given ones (their cross product, normalised). */
	public static Vector3 perpendicular(Vector32 a, Vector3 b) {
		Vector3 result = new Vector3();
		result.cross(new Vector3(a), b);
		result.normalize();
		return result;
	}

	/** a - b. */
	public static Vector3 subtract(Vector3 a, Vector3 b) {
		Vector3 result = new Vector3(a);
		result.sub(b);
		return result;
	}

	/** The point reached from p going the given distance along dir. */
	public static Vector34 offset(Vector34 p, Vector3 dir, double distance) {
		return new Vector34(p.x + dir.x * distance, p.y + dir.y * distance, p.z + dir.z * distance);
	}

	/** The unit direction from one point towards another. */
	public static Vector3 direction(Vector34 from, Vector34 to) {
		Vector3 result = new Vector3(to.x - from.x, to.y - from.y, to.z - from.z);
		if (result.lengthSquared() > 0) {
			result.normalize();
		}
		return result;
	}

	/** The point p moved by the vector d. */
	public static Vector34 add(Coordinate p, Direction d) {
		Vector34 result = new Vector34((Tuple3d) p);
		result.add(d);
		return result;
	}

	/** The value kept between min and max. */
	public static float clamp(float value, float min, float max) {
		return Math.max(min, Math.min(max, value));
	}
}
