package geom;

/**
 * 3x3 double precision rotation and scale.
 */
public class Matrix3 extends org.jogamp.vecmath.Matrix3d {

    public Matrix3() {
    }

    /**
     * Copies the given matrix; later changes to it do not reach this one.
     */
    public Matrix3(org.jogamp.vecmath.Matrix3d m) {
        super(m);
    }
}
