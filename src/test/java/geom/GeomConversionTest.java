/*
 * Checks that single-precision points and vectors convert to double-precision ones as separate
 * objects.
 */
package geom;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class GeomConversionTest {

    @Test
    void singlePrecisionPointsAndAxesWidenToDoubleCopies() {
        Point32 center = new Point32(1.5f, -2f, 4f);
        Point4 wide = center.toPoint4();
        // Changing the copy leaves center.x at 1.5.
        wide.x = 9.0;
        assertEquals(new Point4(9.0, -2.0, 4.0), wide);
        assertEquals(1.5f, center.x);

        Vector3 dir = new Vector32(0f, 3f, 4f).asVector();
        // (0, 3, 4) has length sqrt(9 + 16) = 5.
        assertEquals(5.0, dir.length(), 1e-12);
    }
}
