package geometry;

/**
 * 3x3 double precision matrix.
 */
public class Matrix3 extends org.jogamp.vecmath.Matrix3d {

    /**
     * All nine elements start at zero, not the identity.
     */
    public Matrix3() {
    }
}
