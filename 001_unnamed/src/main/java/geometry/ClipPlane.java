package geometry;

/**
 * Double precision position (longitude/latitude/altitude or x/y/z).
 */
public class ClipPlane extends Vector34 {

    public ClipPlane() {
    }

    public ClipPlane(double x, double y, double z) {
        super(x, y, z);
    }

    public ClipPlane(org.jogamp.vecmath.Tuple3d t) {
        super(t);
    }

    public ClipPlane(org.jogamp.vecmath.Tuple3f t) {
        super(t);
    }

    /** The point as a project files its entries under it: its values to three decimals. */
    public String toKey() {
        // Locale.ROOT keeps a dot as the decimal mark, so keys match on any machine. For example,
        // 1.23456 gives 1.235.
        return String.format(java.util.Locale.ROOT, "%.3f %.3f %.3f", x, y, z);
    }
}
