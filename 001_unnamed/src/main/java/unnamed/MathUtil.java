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
		// Each call returns a new vector, so callers may change it.
		return new Vector32(0f, 1f, 0f);
	}

	/** The unit vector at right angles to both given ones (their cross product, normalised). */
	public static Vector3 perpendicular(Vector32 a, Vector3 b) {
		Vector3 result = new Vector3();
		// Computed as a x b, so swapping the arguments flips the direction.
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
		// dir is not normalised, so distance counts in multiples of its length: p=(1,2,3),
		// dir=(0,0,2), distance 2 gives (1,2,7).
		return new Vector34(p.x + dir.x * distance, p.y + dir.y * distance, p.z + dir.z * distance);
	}

	/** The unit direction from one point towards another. */
	public static Vector3 direction(Vector34 from, Vector34 to) {
		Vector3 result = new Vector3(to.x - from.x, to.y - from.y, to.z - from.z);
		// When the points coincide, the zero vector is returned as it is, because it cannot be
		// normalised.
		if (result.lengthSquared() > 0) {
			result.normalize();
		}
		return result;
	}

	/** The point p moved by the vector d. */
	public static Vector34 add(Coordinate p, Direction d) {
		// p must really be a Tuple3d; any other Coordinate fails with ClassCastException.
		Vector34 result = new Vector34((Tuple3d) p);
		result.add(d);
		return result;
	}

	/** The value kept between min and max. */
	public static float clamp(float value, float min, float max) {
		// When min is above max, the result is min.
		return Math.max(min, Math.min(max, value));
	}

	// The handles' geometry (AxisHandles).

	public static Vector32 defaultX() {
		return new Vector32(1f, 0f, 0f);
	}

	public static Vector32 defaultY() {
		return new Vector32(0f, 1f, 0f);
	}

	public static Vector32 defaultZ() {
		return new Vector32(0f, 0f, 1f);
	}

	public static double dotProduct(double ax, double ay, double az, double bx, double by, double bz) {
		return ax * bx + ay * by + az * bz;
	}

	public static double dotProduct(Vector32 a, Vector32 b) {
		return a.dot(b);
	}

	/** The unit direction from one point to another (zero where they coincide). */
	public static Vector32 directionBetween(geometry.Vec3 from, geometry.Vec3 to) {
		Vector32 d = new Vector32(to.x - from.x, to.y - from.y, to.z - from.z);
		if (d.lengthSquared() > 0) {
			d.normalize();
		}
		return d;
	}

	/** The vector from the first point to the second; null where they coincide. */
	public static Vector3 vectorFromPoints(double ax, double ay, double az, double bx, double by, double bz) {
		Vector3 v = new Vector3(bx - ax, by - ay, bz - az);
		// The test is for exact zero, so points a tiny distance apart still give a vector.
		return v.lengthSquared() == 0 ? null : v;
	}

	/** The vector from the first point to the second; null where they coincide (no line through them). */
	public static Vector3 findIntersection(geometry.Vec3 a, Vector34 b) {
		return vectorFromPoints(a.x, a.y, a.z, b.x, b.y, b.z);
	}

	/**
	 * How far the move from a to b strays from the axis: 0 along it, 1 across it (1 - |cos| of the
	 * angle between them; 1 where there is no move or no axis).
	 */
	public static double axisDeviation(float ax, float ay, float az, float bx, float by, float bz, float dx, float dy,
			float dz) {
		// Example: move (0,0,2) along axis (0,0,1) gives 0; move (1,1,0) against axis (1,0,0)
		// gives cos about 0.707, so about 0.293.
		double mx = bx - ax, my = by - ay, mz = bz - az;
		double lm = Math.sqrt(mx * mx + my * my + mz * mz);
		double ld = Math.sqrt(dx * dx + dy * dy + dz * dz);
		// A zero length would divide by zero; 1 treats the move as fully across.
		if (lm == 0 || ld == 0) {
			return 1;
		}
		// abs makes a move against the axis count the same as a move along it.
		return 1 - Math.abs(dotProduct(mx, my, mz, dx, dy, dz)) / (lm * ld);
	}

	/** The point p moved the given times along the vector. */
	public static Vector34 offsetPoint(Vector34 p, Vector3 v, double times) {
		return offset(p, v, times);
	}

	/**
	 * Where the line through p along dir meets the plane through q with the given normal; null where
	 * the line runs parallel to the plane.
	 */
	private static Vector34 linePlane(double px, double py, double pz, double dx, double dy, double dz, double qx,
			double qy, double qz, double nx, double ny, double nz) {
		double denominator = dotProduct(dx, dy, dz, nx, ny, nz);
		// The 1e-12 bound is absolute, so how parallel the line must be to count depends on the
		// lengths of dir and normal.
		if (Math.abs(denominator) < 1e-12) {
			return null;
		}
		// t may be negative, putting the point behind p. Example: p=0, dir=(0,0,1), q=(0,0,5),
		// normal (0,0,2) gives t=10/2=5 and point (0,0,5).
		double t = dotProduct(qx - px, qy - py, qz - pz, nx, ny, nz) / denominator;
		return new Vector34(px + t * dx, py + t * dy, pz + t * dz);
	}

	public static Vector34 intersectPlane(geometry.Vec3 p, Vector32 dir, geometry.Vec3 q, Vector32 normal) {
		return linePlane(p.x, p.y, p.z, dir.x, dir.y, dir.z, q.x, q.y, q.z, normal.x, normal.y, normal.z);
	}

	public static Vector34 intersectPlane(Vector34 p, Vector32 dir, geometry.Vec3 q, Vector32 normal) {
		return linePlane(p.x, p.y, p.z, dir.x, dir.y, dir.z, q.x, q.y, q.z, normal.x, normal.y, normal.z);
	}

	public static Vector34 intersectPlane(geometry.Vec3 p, Vector3 dir, Vector34 q, Vector3 normal) {
		// Only this overload checks the plane point for null.
		if (q == null) {
			return null;
		}
		return linePlane(p.x, p.y, p.z, dir.x, dir.y, dir.z, q.x, q.y, q.z, normal.x, normal.y, normal.z);
	}

	/**
	 * The point p moved onto the plane through the origin point with the given normal (along the
	 * normal); with {@code onNormal} onto the line through the origin point along the normal instead.
	 */
	public static geometry.Vec3 projectPoint(geometry.Vec3 origin, geometry.Vec3 p, Vector32 normal, boolean onNormal) {
		Vector34 r = project(origin.x, origin.y, origin.z, p.x, p.y, p.z, normal.x, normal.y, normal.z, onNormal);
		// Narrowed to float for the single-precision Vec3.
		return new geometry.Vec3((float) r.x, (float) r.y, (float) r.z);
	}

	public static Vector34 projectPoint(Vector34 origin, geometry.Vec3 p, Vector3 normal, boolean onNormal) {
		return project(origin.x, origin.y, origin.z, p.x, p.y, p.z, normal.x, normal.y, normal.z, onNormal);
	}

	private static Vector34 project(double ox, double oy, double oz, double px, double py, double pz, double nx,
			double ny, double nz, boolean onNormal) {
		double nn = dotProduct(nx, ny, nz, nx, ny, nz);
		// A zero normal gives no projection, so p comes back unchanged.
		if (nn == 0) {
			return new Vector34(px, py, pz);
		}
		// Dividing by |n|^2 lets the normal have any length. Example: origin 0, p=(1,2,3),
		// n=(0,0,2) gives t=6/4=1.5, plane point (1,2,0) and line point (0,0,3).
		double t = dotProduct(px - ox, py - oy, pz - oz, nx, ny, nz) / nn;
		if (onNormal) {
			return new Vector34(ox + t * nx, oy + t * ny, oz + t * nz);
		}
		return new Vector34(px - t * nx, py - t * ny, pz - t * nz);
	}

	/** The centre of the circle through the three points (their centroid when they lie on a line). */
	public static geom.Point4 circumcenter(geom.Point32 a, geom.Point32 b, geom.Point32 c) {
		double abx = b.x - a.x, aby = b.y - a.y, abz = b.z - a.z;
		double acx = c.x - a.x, acy = c.y - a.y, acz = c.z - a.z;
		double nx = aby * acz - abz * acy, ny = abz * acx - abx * acz, nz = abx * acy - aby * acx;
		double n2 = nx * nx + ny * ny + nz * nz;
		// Collinear or coinciding points have no circle through them, so the centroid is returned.
		if (n2 == 0) {
			return new geom.Point4((a.x + b.x + c.x) / 3, (a.y + b.y + c.y) / 3, (a.z + b.z + c.z) / 3);
		}
		double ab2 = abx * abx + aby * aby + abz * abz, ac2 = acx * acx + acy * acy + acz * acz;
		// centre = a + ((|ab|^2 (ac x n) + |ac|^2 (n x ab)) / (2 |n|^2))
		double ux = ab2 * (acy * nz - acz * ny) + ac2 * (ny * abz - nz * aby);
		double uy = ab2 * (acz * nx - acx * nz) + ac2 * (nz * abx - nx * abz);
		double uz = ab2 * (acx * ny - acy * nx) + ac2 * (nx * aby - ny * abx);
		// Example: a=(0,0,0), b=(2,0,0), c=(0,2,0) give n=(0,0,4), n2=16, u=(32,32,0) and centre
		// (1,1,0).
		return new geom.Point4(a.x + ux / (2 * n2), a.y + uy / (2 * n2), a.z + uz / (2 * n2));
	}

	/** How far (u, v) lies from the circle of the radius around (cu, cv): signed, negative inside. */
	public static double distanceToPoint(double u, double v, int cu, int cv, double radius) {
		// Example: (3,4) around (0,0) with radius 5 gives 0; with radius 6 it gives -1.
		return Math.hypot(u - cu, v - cv) - radius;
	}

	/** A new normal of the xy plane (the z axis), for the caller to turn or negate. */
	public static Vector32 newNormal() {
		return new Vector32(0.0f, 0.0f, 1.0f);
	}

	/** The value kept within [min, max]. */
	public static double clamp(double value, double min, double max) {
		// When min is above max, the result is min.
		return Math.max(min, Math.min(max, value));
	}
}
