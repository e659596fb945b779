package e;

/**
 * Double precision 4x4 matrix: the transform a shape's surface is made under.
 */
public class r extends org.jogamp.vecmath.Matrix4d {

    public r() {
    }
}
