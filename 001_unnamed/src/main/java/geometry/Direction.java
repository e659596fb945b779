/*
 * A double precision vecmath vector that meets both Coordinate interfaces through its inherited
 * getX, getY and getZ.
 */
package geometry;

/**
 * Double precision direction.
 */
public class Direction extends org.jogamp.vecmath.Vector3d implements Coordinate, Coordinate2, PointBase, VectorBase {

    public Direction() {
    }

    public Direction(double x, double y, double z) {
        super(x, y, z);
    }

    public Direction(org.jogamp.vecmath.Tuple3d t) {
        super(t);
    }

    /**
     * Widens the float values to double.
     */
    public Direction(org.jogamp.vecmath.Tuple3f t) {
        super(t);
    }
}
