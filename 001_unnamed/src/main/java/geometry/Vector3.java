/*
 * Adds only constructors to Direction: none, three doubles, or a double or single precision tuple
 * to copy from.
 */
package geometry;

/**
 * Double precision direction vector.
 */
public class Vector3 extends Direction {

    public Vector3() {
    }

    public Vector3(double x, double y, double z) {
        super(x, y, z);
    }

    public Vector3(org.jogamp.vecmath.Tuple3d t) {
        super(t);
    }

    public Vector3(org.jogamp.vecmath.Tuple3f t) {
        super(t);
    }
}
