package e;

/**
 * Double precision vector (offsets and normals of the shape code).
 */
public class E extends k {

    public E(double x, double y, double z) {
        super(x, y, z);
    }
}
