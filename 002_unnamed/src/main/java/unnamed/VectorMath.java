package unnamed;

import geom.Vector32;

/**
 * Vector operations on the geometry types.
 */
public class VectorMath {

    /** The cross product a x b. */
    public static Vector32 cross(Vector32 a, Vector32 b) {
        Vector32 result = new Vector32();
        result.cross(a, b);
        return result;
    }

    /** The distance between the two points (the points are tuples of single or double precision). */
    public static double distance(geom.Coordinate a, geom.Coordinate b) {
        return toPoint(a).distance(toPoint(b));
    }

    private static org.jogamp.vecmath.Point3d toPoint(geom.Coordinate c) {
        if (c instanceof org.jogamp.vecmath.Tuple3d t) {
            return new org.jogamp.vecmath.Point3d(t);
        }
        org.jogamp.vecmath.Tuple3f t = (org.jogamp.vecmath.Tuple3f) c;
        return new org.jogamp.vecmath.Point3d(t.x, t.y, t.z);
    }

    /** The dot product of the two tuples. */
    public static double dot(e.k a, e.k b) {
        return a.x * b.x + a.y * b.y + a.z * b.z;
    }

    // Rays and the lines of the manipulator axes (AxisHandle).

    /** The dot product of the two tuples. */
    public static double dot(org.jogamp.vecmath.Tuple3d a, org.jogamp.vecmath.Tuple3d b) {
        return a.x * b.x + a.y * b.y + a.z * b.z;
    }

    /** The vector from the first point to the second. */
    public static geometry.Vector3 vectorBetween(org.jogamp.vecmath.Tuple3d from, org.jogamp.vecmath.Tuple3d to) {
        return new geometry.Vector3(to.x - from.x, to.y - from.y, to.z - from.z);
    }

    /**
     * The parameters (s along the ray, t along the line) of the closest points of the ray o + s d and
     * the line p + t a; null where they run parallel.
     */
    private static double[] closest(org.jogamp.vecmath.Tuple3d o, org.jogamp.vecmath.Tuple3d d,
            double px, double py, double pz, org.jogamp.vecmath.Tuple3d a) {
        double wx = o.x - px, wy = o.y - py, wz = o.z - pz;
        double dd = dot(d, d), aa = dot(a, a), da = dot(d, a);
        double dw = d.x * wx + d.y * wy + d.z * wz;
        double aw = a.x * wx + a.y * wy + a.z * wz;
        double den = dd * aa - da * da;
        if (Math.abs(den) < 1e-12) {
            return null;
        }
        double s = (da * aw - aa * dw) / den;
        double t = (dd * aw - da * dw) / den;
        return new double[] { s, t };
    }

    /**
     * How far the ray from origin along dir passes from the axis line through the point (infinite
     * where they run parallel).
     */
    public static double rayPlaneDistance(org.jogamp.vecmath.Tuple3d origin, org.jogamp.vecmath.Tuple3d dir,
            org.jogamp.vecmath.Tuple3f point, org.jogamp.vecmath.Tuple3d axis) {
        double[] st = closest(origin, dir, point.x, point.y, point.z, axis);
        if (st == null) {
            return Double.POSITIVE_INFINITY;
        }
        double rx = origin.x + st[0] * dir.x - (point.x + st[1] * axis.x);
        double ry = origin.y + st[0] * dir.y - (point.y + st[1] * axis.y);
        double rz = origin.z + st[0] * dir.z - (point.z + st[1] * axis.z);
        return Math.sqrt(rx * rx + ry * ry + rz * rz);
    }

    /**
     * The point of the axis line through the point nearest the ray (with {@code onRay} the ray's point
     * nearest the axis instead); null where they run parallel.
     */
    public static geometry.Point3 rayPlaneHit(org.jogamp.vecmath.Tuple3d origin, org.jogamp.vecmath.Tuple3d dir,
            org.jogamp.vecmath.Tuple3f point, org.jogamp.vecmath.Tuple3d axis, boolean onRay) {
        return hit(origin, dir, point.x, point.y, point.z, axis, onRay);
    }

    public static geometry.Point3 rayPlaneHit(org.jogamp.vecmath.Tuple3d origin, org.jogamp.vecmath.Tuple3d dir,
            org.jogamp.vecmath.Tuple3d point, org.jogamp.vecmath.Tuple3d axis, boolean onRay) {
        return hit(origin, dir, point.x, point.y, point.z, axis, onRay);
    }

    private static geometry.Point3 hit(org.jogamp.vecmath.Tuple3d o, org.jogamp.vecmath.Tuple3d d,
            double px, double py, double pz, org.jogamp.vecmath.Tuple3d a, boolean onRay) {
        double[] st = closest(o, d, px, py, pz, a);
        if (st == null) {
            return null;
        }
        if (onRay) {
            return new geometry.Point3(o.x + st[0] * d.x, o.y + st[0] * d.y, o.z + st[0] * d.z);
        }
        return new geometry.Point3(px + st[1] * a.x, py + st[1] * a.y, pz + st[1] * a.z);
    }
}
