package e;

/**
 * Single precision vector (offsets and axis directions of the schedule and editor code).
 */
public class F extends org.jogamp.vecmath.Vector3f {

    public F() {
    }

    public F(float x, float y, float z) {
        super(x, y, z);
    }
}
