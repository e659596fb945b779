package geometry;

/**
 * Double precision point; a 2D point (pixels, sizes) leaves z at 0.
 */
public class Point3 extends org.jogamp.vecmath.Point3d {

    public Point3() {
    }

    /**
     * For 2D values z is set to 0, so 3D math treats them as lying in that plane.
     */
    public Point3(double x, double y) {
        super(x, y, 0.0);
    }

    public Point3(double x, double y, double z) {
        super(x, y, z);
    }

    public Point3(org.jogamp.vecmath.Tuple3d t) {
        super(t);
    }

    public Point3(org.jogamp.vecmath.Tuple3f t) {
        super(t);
    }
}
