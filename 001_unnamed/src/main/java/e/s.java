package e;

/**
 * Single precision 4x4 matrix: the placement of a shape's surface.
 */
public class s extends org.jogamp.vecmath.Matrix4f {

    public s() {
    }
}
