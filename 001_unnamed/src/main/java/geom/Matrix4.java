/*
 * A double precision 3x3 matrix with the vecmath library's operations.
 */
package geom;

/**
 * 3x3 double precision matrix.
 */
public class Matrix4 extends org.jogamp.vecmath.Matrix3d {

    public Matrix4() {
    }

    public Matrix4(org.jogamp.vecmath.Matrix3d m) {
        super(m);
    }
}
