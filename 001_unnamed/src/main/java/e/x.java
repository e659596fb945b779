package e;

/**
 * Double precision point (the origin a shape reports).
 */
public class x extends org.jogamp.vecmath.Point3d {

    public x() {
    }

    public x(org.jogamp.vecmath.Point3f p) {
        super(p);
    }
}
