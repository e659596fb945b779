package e;

/**
 * Single precision 4x4 matrix: the placement of a shape's surface.
 */
public class s extends org.jogamp.vecmath.Matrix4f {

    public s() {
    }

    /** A copy of a matrix (the schedule copies the placements it composes). */
    public s(org.jogamp.vecmath.Matrix4f m) {
        super(m);
    }

    public s(org.jogamp.vecmath.Matrix4d m) {
        super(m);
    }

    /** Moves a double precision point by this placement. */
    public void transform(x point) {
        org.jogamp.vecmath.Point3f p = new org.jogamp.vecmath.Point3f(point);
        transform(p);
        point.set(p);
    }
}
