package geometry;

/**
 * Single precision direction vector.
 */
public class Vector32 extends org.jogamp.vecmath.Vector3f {

    public Vector32() {
    }

    public Vector32(float x, float y, float z) {
        super(x, y, z);
    }

    public Vector32(org.jogamp.vecmath.Tuple3f t) {
        super(t);
    }

    /**
     * Narrows the double values to float, losing precision.
     */
    public Vector32(org.jogamp.vecmath.Tuple3d t) {
        super(t);
    }

    /** Double precision copy of this vector. */
    public Vector3 asVector() {
        // Float values widen exactly, so the copy equals this vector.
        return new Vector3(x, y, z);
    }

    /** Double precision copy of this vector. */
    public Vector3 asVector3() {
        // asVector3 and toVector give the same as asVector.
        return asVector();
    }

    /** Double precision copy of this vector. */
    public Vector3 toVector() {
        return asVector();
    }

    /** Sets the three values from double precision ones (a matrix's translation). */
    public void set(double x, double y, double z) {
        set((float) x, (float) y, (float) z);
    }
}
