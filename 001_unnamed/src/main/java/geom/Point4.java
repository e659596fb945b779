package geom;

/**
 * Double precision point.
 */
public class Point4 extends org.jogamp.vecmath.Point3d implements Coordinate, Tuple, Placeable, VectorBase {

    public Point4() {
    }

    public Point4(double x, double y, double z) {
        super(x, y, z);
    }

    public Point4(org.jogamp.vecmath.Tuple3d t) {
        super(t);
    }

    public Point4(org.jogamp.vecmath.Tuple3f t) {
        super(t);
    }

    /** The point a placement matrix puts the origin at (its translation). */
    public Point4(Matrix42 placement) {
        // Reads the last column m03, m13, m23, so rotation and scale are ignored.
        this(placement.m03, placement.m13, placement.m23);
    }
}
