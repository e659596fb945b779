/*
 * A double precision four-component vector from vecmath.
 */
package geom;

/**
 * Double precision four component vector.
 */
public class Vector4 extends org.jogamp.vecmath.Vector4d {

    public Vector4() {
    }

    public Vector4(double x, double y, double z, double w) {
        super(x, y, z, w);
    }

    /**
     * Copies all four values of any Tuple4d, point or vector.
     */
    public Vector4(org.jogamp.vecmath.Tuple4d t) {
        super(t);
    }
}
