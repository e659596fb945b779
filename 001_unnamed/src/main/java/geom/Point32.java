package geom;

/**
 * Single precision point.
 */
public class Point32 extends org.jogamp.vecmath.Point3f implements Coordinate, Tuple, Placeable, VectorBase {

    public Point32() {
    }

    public Point32(float x, float y, float z) {
        super(x, y, z);
    }

    public Point32(org.jogamp.vecmath.Tuple3f t) {
        super(t);
    }

    public Point32(org.jogamp.vecmath.Tuple3d t) {
        super(t);
    }

    /** Double precision copy of this point. */
    public Point4 asPoint() {
        // Each float widens exactly to double, in a new point independent of this one.
        return new Point4(x, y, z);
    }

    /** Double precision copy of this point. */
    public Point4 toPoint4() {
        // Same as asPoint.
        return asPoint();
    }
}
