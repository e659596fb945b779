package geometry;

/**
 * A rotation as its axis (x, y, z, a unit vector) and its angle w in radians.
 */
public class Quat4d2 extends org.jogamp.vecmath.Tuple4d {

    /**
     * Values are stored as given; the axis is not normalised here.
     */
    public Quat4d2(double x, double y, double z, double w) {
        super(x, y, z, w);
    }
}
