package geom;

/**
 * 4x4 double precision transform.
 */
public class Transform extends org.jogamp.vecmath.Matrix4d {

    public Transform() {
    }

    public Transform(org.jogamp.vecmath.Matrix4d m) {
        super(m);
    }

    /** The transform of sixteen values, row by row. */
    public Transform(double[] v) {
        // The array needs at least sixteen values, read row by row.
        super(v);
    }
}
