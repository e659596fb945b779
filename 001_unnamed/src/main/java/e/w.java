package e;

/**
 * Single precision point (the origin of a shape).
 */
public class w extends org.jogamp.vecmath.Point3f {

    public w() {
    }

    public w(float x, float y, float z) {
        super(x, y, z);
    }

    public w(org.jogamp.vecmath.Tuple3f t) {
        super(t);
    }
}
