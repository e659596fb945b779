package geometry;

/**
 * Single precision point a tool starts from.
 */
public class Origin extends org.jogamp.vecmath.Point3f {

    /**
     * Only built from a tuple; there is no default position.
     */
    public Origin(org.jogamp.vecmath.Tuple3f t) {
        super(t);
    }
}
