package geometry;

/**
 * 4x4 double precision transform.
 */
public class Transform extends org.jogamp.vecmath.Matrix4d {

    public Transform() {
    }

    public Transform(org.jogamp.vecmath.Matrix4d m) {
        super(m);
    }

    public Transform(double[] v) {
        super(v);
    }

    /** A transform from a single precision matrix (a placement, e.g. Cell.extractTransform's). */
    public Transform(org.jogamp.vecmath.Matrix4f m) {
        // Each float entry widens exactly to double.
        super(m);
    }

    /** The matrix of a placement. */
    public Transform(org.jogamp.java3d.Transform3D t) {
        // The implicit super() leaves all entries zero; Transform3D.get then fills all sixteen.
        t.get(this);
    }
}
