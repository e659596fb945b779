package unnamed;

import geometry.Transform;

import java.util.Locale;

import org.jogamp.vecmath.Tuple3f;

/**
 * Values as an element's description writes them: texts as they are, points and
 * directions as their three coordinates, lengths in the frame of a co-transform.
 */
public final class PathChecks {

    private PathChecks() {
    }

    /** A text as written in a description: as it is (nothing for none). */
    public static String formatValue(String value) {
        return value == null ? "" : value;
    }

    /** A point or direction as written in a description: its x, y and z separated by blanks. */
    public static String formatValue(Tuple3f value) {
        // Locale.US keeps the dot as decimal separator whatever the default locale; %f writes six
        // decimals, so 1.5 becomes "1.500000".
        return String.format(Locale.US, "%f %f %f", value.x, value.y, value.z);
    }

    /** A length as written in a description: scaled by the co-transform's scale (as it is without one). */
    public static String formatValueWith(double length, Transform coTransform) {
        final double scale = coTransform == null ? 1.0 : coTransform.getScale();
        // A length of 2.0 with scale 0.5 is written "1.000000".
        return String.format(Locale.US, "%f", length * scale);
    }
}
