package unnamed;

/**
 * Comparison of measured values.
 */
public class Compare {

    /** Relative tolerance under which two values count as equal (float precision of the measures). */
    private static final double TOLERANCE = 1.0E-6D;

    /** Whether the two values are equal up to a small tolerance relative to their size. */
    public static boolean approxEqual(double a, double b) {
        // The scale is at least 1, so near zero the tolerance is an absolute 1e-6. For values
        // around 1000 it grows to 1e-3.
        double scale = Math.max(1.0D, Math.max(Math.abs(a), Math.abs(b)));
        return CollectionUtil.nearlyEquals(a, b, TOLERANCE * scale);
    }
}
