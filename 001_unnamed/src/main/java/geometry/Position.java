/*
 * Wraps the vecmath double-precision 3D point so positions share one type, built from coordinates
 * or copied from a tuple.
 */
package geometry;

/**
 * Double precision position in 3D space.
 */
public class Position extends org.jogamp.vecmath.Point3d {

    public Position() {
    }

    public Position(double x, double y, double z) {
        super(x, y, z);
    }

    public Position(org.jogamp.vecmath.Tuple3d t) {
        super(t);
    }

    /**
     * Widens each single-precision component to double.
     */
    public Position(org.jogamp.vecmath.Tuple3f t) {
        super(t);
    }
}
