package e;

/**
 * Double precision tuple: the common type of the vectors the shape code takes dot products of.
 */
public class k extends org.jogamp.vecmath.Tuple3d {

    public k() {
    }

    public k(double x, double y, double z) {
        super(x, y, z);
    }
}
