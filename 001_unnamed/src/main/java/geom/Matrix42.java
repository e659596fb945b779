package geom;

/**
 * 4x4 double precision matrix.
 */
public class Matrix42 extends org.jogamp.vecmath.Matrix4d {

    public Matrix42() {
    }

    public Matrix42(org.jogamp.vecmath.Matrix4d m) {
        super(m);
    }

    /** Sets the translation from a single precision vector (the rest kept). */
    public final void setTranslation(org.jogamp.vecmath.Vector3f trans) {
        // Widens to double first; vecmath's setTranslation leaves rotation and scale alone.
        setTranslation(new org.jogamp.vecmath.Vector3d(trans));
    }
}
