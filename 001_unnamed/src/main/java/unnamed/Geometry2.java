package unnamed;

import geometry.Coordinate;
import geometry.Direction;
import geometry.Vector3;
import geometry.Vector32;
import geometry.Vector34;

/**
 * Vector operations on the geometry types.
 */
public class Geometry2 {

    /** The cross product a x b. */
    public static Vector32 cross(Vector32 a, Vector32 b) {
        Vector32 result = new Vector32();
        result.cross(a, b);
        return result;
    }

    /** The cross product a x b of two double vectors. */
    public static Vector3 cross(Vector3 a, Vector3 b) {
        Vector3 result = new Vector3();
        result.cross(a, b);
        return result;
    }

    /** The vector leading from the point {@code from} to the point {@code to}. */
    public static Vector3 difference(Coordinate from, Coordinate to) {
        return new Vector3(to.getX() - from.getX(), to.getY() - from.getY(), to.getZ() - from.getZ());
    }

    /** The distance between the two points. */
    public static double distance(Coordinate from, Coordinate to) {
        return difference(from, to).length();
    }

    /** The point moved by the vector. */
    public static Vector34 plus(Coordinate point, Direction offset) {
        return new Vector34(point.getX() + offset.x, point.getY() + offset.y, point.getZ() + offset.z);
    }

    /** The point moved against the vector. */
    public static Vector34 minus(Coordinate point, Direction offset) {
        return new Vector34(point.getX() - offset.x, point.getY() - offset.y, point.getZ() - offset.z);
    }

    /** The distance of the point from the line through {@code linePoint} along {@code lineDirection}. */
    public static double distanceToLine(org.jogamp.vecmath.Tuple3f point, org.jogamp.vecmath.Tuple3d linePoint,
            org.jogamp.vecmath.Tuple3d lineDirection) {
        org.jogamp.vecmath.Vector3d d = new org.jogamp.vecmath.Vector3d(lineDirection);
        org.jogamp.vecmath.Vector3d v = new org.jogamp.vecmath.Vector3d(point.x - linePoint.x, point.y - linePoint.y,
                point.z - linePoint.z);
        // A zero-length direction gives no line, so the distance to linePoint is returned instead.
        if (d.lengthSquared() == 0) {
            return v.length();
        }
        // With d of unit length, |v x d| is the distance: for v = (3, 4, 0) and d = (1, 0, 0), v x
        // d = (0, 0, -4), so the distance is 4.
        d.normalize();
        org.jogamp.vecmath.Vector3d c = new org.jogamp.vecmath.Vector3d();
        c.cross(v, d);
        return c.length();
    }

    /** The value rounded to 9 decimals (the noise of computation taken off), -0 read as 0. */
    public static double normalize(double value) {
        // For example, 0.1 + 0.2 = 0.30000000000000004 comes out as 0.3. Adding 0.0 turns -0.0
        // into +0.0.
        return Math.rint(value * 1e9) / 1e9 + 0.0;
    }

    /** A new vector of length zero (each caller gets its own, to change as it likes). */
    public static Vector3 zeroVector() {
        return new Vector3(0, 0, 0);
    }

    /** The angle in degrees as radians. */
    public static double toRadians(float degrees) {
        return Math.toRadians(degrees);
    }

    /** The point moved along the direction by {@code scale} times it. */
    public static geometry.ClipPlane project(geometry.ClipPlane point, Vector3 direction, double scale) {
        return new geometry.ClipPlane(point.x + direction.x * scale, point.y + direction.y * scale, point.z + direction.z * scale);
    }

	/**
	 * The turn that takes X to the world's Y and Y to the world's Z (so Z to the world's X):
	 * the frame of the wall labels, whose extents are given as height, depth and width.
	 */
	public static geometry.Rotation b() {
		return new geometry.Rotation(new Vector32(0, 1, 0), new Vector32(0, 0, 1));
	}

    /** The dot product a . b. */
    public static double dot(geometry.VectorBase a, geometry.VectorBase b) {
        return a.getX() * b.getX() + a.getY() * b.getY() + a.getZ() * b.getZ();
    }

    /** The dot product of a single precision vector and a vector. */
    public static double dot(Vector32 a, geometry.VectorBase b) {
        // The single-precision components widen to double before multiplying.
        return a.x * b.getX() + a.y * b.getY() + a.z * b.getZ();
    }

    /** The point moved along the direction by {@code scale} times it. */
    public static Vector34 offset(Vector34 point, Vector3 direction, double scale) {
        return new Vector34(point.x + direction.x * scale, point.y + direction.y * scale, point.z + direction.z * scale);
    }

    /** The vector leading from the point {@code from} to the point {@code to}. */
    public static Vector3 between(geometry.Coordinate from, geometry.Coordinate to) {
        return new Vector3(to.getX() - from.getX(), to.getY() - from.getY(), to.getZ() - from.getZ());
    }

    /** The dot product of (ax, ay, az) and (bx, by, bz). */
    public static double dot(double ax, double ay, double az, double bx, double by, double bz) {
        return ax * bx + ay * by + az * bz;
    }

    /**
     * The point of the line through {@code linePoint} along {@code lineDirection} nearest to the
     * line through {@code point} along {@code direction}; for parallel lines, the foot of the point on the second line.
     */
    public static Vector34 intersect(Vector34 point, Vector3 direction, Coordinate linePoint, Vector3 lineDirection) {
        // w runs from point to linePoint, which is why the signs of d and e appear flipped
        // compared with the usual closest-point formula.
        double wx = linePoint.getX() - point.x, wy = linePoint.getY() - point.y, wz = linePoint.getZ() - point.z;
        double a = direction.dot(direction), b = direction.dot(lineDirection), c = lineDirection.dot(lineDirection);
        double d = dot(direction.x, direction.y, direction.z, wx, wy, wz);
        double e = dot(lineDirection.x, lineDirection.y, lineDirection.z, wx, wy, wz);
        // a*c - b*b is zero exactly when the two directions are parallel.
        double denominator = a * c - b * b;
        // The test is relative to a*c so it does not depend on the lengths of the directions. When
        // parallel, t = -e/c drops the point square onto the second line. Both directions need
        // length.
        double t = Math.abs(denominator) < 1e-12 * a * c ? -e / c : (b * d - a * e) / denominator;
        return new Vector34(linePoint.getX() + t * lineDirection.x, linePoint.getY() + t * lineDirection.y,
                linePoint.getZ() + t * lineDirection.z);
    }

    /**
     * True when the two directions are at most {@code maxAngle} radians apart; with
     * {@code eitherWay}, opposite directions count as near too.
     */
    public static boolean isNear(Direction a, Vector3 b, double maxAngle, boolean eitherWay) {
        // Math.PI - angle is the angle to the reversed direction.
        double angle = a.angle(b);
        return angle <= maxAngle || (eitherWay && Math.PI - angle <= maxAngle);
    }

    /** The world's up direction (+Z), a new vector for each caller. */
    public static Vector3 up() {
        return new Vector3(0, 0, 1);
    }

    /**
     * The view transform of an eye at {@code eye} looking along
     * {@code direction} with {@code up} above it: world points into the eye's frame (x right, y up, looking
     * down -z).
     */
    public static geometry.Transform lookAt(Vector34 eye, Vector3 up, Vector3 direction) {
        org.jogamp.vecmath.Vector3d f = new org.jogamp.vecmath.Vector3d(direction);
        f.normalize();
        org.jogamp.vecmath.Vector3d r = new org.jogamp.vecmath.Vector3d();
        // r = f x up is the right axis. It has no length when up lies along the look.
        r.cross(f, up);
        if (r.lengthSquared() == 0) {
            // looking straight up or down: any right axis square to the look
            r.cross(f, new org.jogamp.vecmath.Vector3d(1, 0, 0));
        }
        r.normalize();
        org.jogamp.vecmath.Vector3d u = new org.jogamp.vecmath.Vector3d();
        // r and f are unit and square to each other, so u is unit without normalizing.
        u.cross(r, f);
        geometry.Transform t = new geometry.Transform();
        t.setIdentity();
        t.m00 = r.x; t.m01 = r.y; t.m02 = r.z;
        t.m10 = u.x; t.m11 = u.y; t.m12 = u.z;
        // The third row is -f, so the eye looks down -z.
        t.m20 = -f.x; t.m21 = -f.y; t.m22 = -f.z;
        // Each translation is minus that row dotted with the eye, so the eye maps to the origin;
        // the third is +f.eye because its row is -f. For example, with the eye at (0, 0, 5)
        // looking along (0, 0, -1) with up (0, 1, 0), the world origin maps to (0, 0, -5).
        t.m03 = -(r.x * eye.x + r.y * eye.y + r.z * eye.z);
        t.m13 = -(u.x * eye.x + u.y * eye.y + u.z * eye.z);
        t.m23 = f.x * eye.x + f.y * eye.y + f.z * eye.z;
        return t;
    }

    /** The angle in radians as degrees. */
    public static double toDegrees(double radians) {
        return Math.toDegrees(radians);
    }

    // The depth passes' projection of a point onto the view plane

    /** The diagonal of a cube over its edge: the sphere around a box of edge e has the radius factor * e / 2. */
    public static final double boxDiagonalFactor = Math.sqrt(3.0);

    /**
     * The point (px, py, pz) projected from the eye (ex, ey, ez) onto the plane through (ox, oy, oz) with the normal
     * (nx, ny, nz): where the line from the eye through the point meets the plane; null when the line runs along
     * the plane.
     */
    public static Vector34 project(double px, double py, double pz, double ox, double oy, double oz,
            double nx, double ny, double nz, double ex, double ey, double ez) {
        double dx = px - ex, dy = py - ey, dz = pz - ez;
        double denominator = dot(nx, ny, nz, dx, dy, dz);
        // Only an exact zero gives null. A line nearly along the plane gives a very far point.
        if (denominator == 0) {
            return null;
        }
        // t = n.(o - e) / n.(p - e). For example, with the eye at (0, 0, 10), the point (1, 0, 5)
        // and the plane z = 0, t = 2, giving (2, 0, 0).
        double t = dot(nx, ny, nz, ox - ex, oy - ey, oz - ez) / denominator;
        return new Vector34(ex + t * dx, ey + t * dy, ez + t * dz);
    }

    /** The distance between (x1, y1, z1) and (x2, y2, z2). */
    public static double distance(double x1, double y1, double z1, double x2, double y2, double z2) {
        final double dx = x2 - x1, dy = y2 - y1, dz = z2 - z1;
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /** The point one unit along the ray from the origin in the direction (normalized). */
    public static Vector34 rayPoint(Coordinate origin, Direction direction) {
        final double length = direction.length();
        // A zero direction gives the origin itself rather than a division by zero.
        final double s = length > 0 ? 1.0 / length : 0.0;
        return new Vector34(origin.getX() + s * direction.x, origin.getY() + s * direction.y, origin.getZ() + s * direction.z);
    }

    /**
     * Where the ray from the origin along the direction meets the plane through the point
     * with the normal; null when the ray runs along the plane.
     */
    public static Vector34 intersectPlane(Vector34 planePoint, Vector3 normal, Vector34 origin, Vector3 direction) {
        final double denominator = normal.dot(direction);
        // The tolerance is on the raw dot product, so it scales with the lengths of the normal and
        // the direction.
        if (Math.abs(denominator) < 1e-12) {
            return null;
        }
        // A negative t, where the plane lies behind the origin, is still returned as a point.
        final double t = (normal.x * (planePoint.x - origin.x) + normal.y * (planePoint.y - origin.y)
                + normal.z * (planePoint.z - origin.z)) / denominator;
        return new Vector34(origin.x + t * direction.x, origin.y + t * direction.y, origin.z + t * direction.z);
    }

    /**
     * True when the cosine of the angle between the two directions is at least
     * {@code minCosine}; with {@code eitherWay}, opposite directions count too.
     */
    public static boolean withinTolerance(Direction a, Direction b, double minCosine, boolean eitherWay) {
        // A zero-length direction makes the cosine NaN, which fails both tests, so the result is
        // false.
        double cosine = a.dot(b) / (a.length() * b.length());
        return cosine >= minCosine || (eitherWay && -cosine >= minCosine);
    }
}
