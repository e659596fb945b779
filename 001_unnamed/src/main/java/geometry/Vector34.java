package geometry;

/**
 * Double precision point.
 */
public class Vector34 extends Position implements Coordinate, Coordinate2, PointBase, VectorBase {

    public Vector34() {
    }

    public Vector34(double x, double y, double z) {
        super(x, y, z);
    }

    public Vector34(org.jogamp.vecmath.Tuple3d t) {
        super(t);
    }

    public Vector34(org.jogamp.vecmath.Tuple3f t) {
        super(t);
    }

    /** A new point at the same place. */
    public Vector34 copy() {
        // The copy shares no state with this point.
        return new Vector34(this);
    }

    /** The point of the first three values (x, y, z). */
    public Vector34(double[] xyz) {
        // Reads only indices 0 to 2: a shorter array throws, and extra values are ignored.
        this(xyz[0], xyz[1], xyz[2]);
    }
}
