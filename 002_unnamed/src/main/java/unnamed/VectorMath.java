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
}
