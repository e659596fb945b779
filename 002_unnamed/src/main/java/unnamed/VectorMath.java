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

    /** The dot product of the two tuples. */
    public static double dot(e.k a, e.k b) {
        return a.x * b.x + a.y * b.y + a.z * b.z;
    }
}
