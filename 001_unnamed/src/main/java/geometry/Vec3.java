package geometry;

/**
 * Single precision point.
 */
public class Vec3 extends org.jogamp.vecmath.Point3f {

    public Vec3() {
    }

    public Vec3(float x, float y, float z) {
        super(x, y, z);
    }

    public Vec3(org.jogamp.vecmath.Tuple3f t) {
        super(t);
    }

    public Vec3(org.jogamp.vecmath.Tuple3d t) {
        // Narrows the double values to float, losing precision.
        super(t);
    }

    /** Double precision copy of this point. */
    public Vector34 asPoint() {
        // Float values widen exactly, so the copy equals this point; toPoint and toVector3 give
        // the same.
        return new Vector34(x, y, z);
    }

    /** Double precision copy of this point. */
    public Vector34 toPoint() {
        return asPoint();
    }

    /** Double precision copy of this point. */
    public Vector34 toVector3() {
        return asPoint();
    }
}
