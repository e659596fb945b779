package e;

/**
 * Double precision 4x4 matrix: the transform a shape's surface is made under.
 */
public class r extends org.jogamp.vecmath.Matrix4d {

    public r() {
    }

    /** A copy of a matrix (the schedule copies the placements it composes). */
    public r(org.jogamp.vecmath.Matrix4d m) {
        super(m);
    }

    public r(org.jogamp.vecmath.Matrix4f m) {
        super(m);
    }
}
