/*
 * Checks conversions among the geometry value types. Single-precision vectors widen to
 * double-precision copies. A matrix reads and writes whole columns as float arrays and applies
 * them to points. A colour turns into components between zero and one and back.
 */
package geometry;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import org.junit.jupiter.api.Test;

class GeometryConversionTest {

    @Test
    void singlePrecisionAxesAndPointsWidenToDoubleCopies() {
        Vector32 axis = new Vector32(0.5f, -2f, 3f);
        Vector3 wide = axis.asVector();
        // Scaling the widened copy by two gives (1, -4, 6), while the source axis still holds
        // (0.5, -2, 3), so the two do not share storage.
        wide.scale(2.0);
        assertEquals(new Vector3(1.0, -4.0, 6.0), wide);
        assertEquals(new Vector32(0.5f, -2f, 3f), axis);

        Vector34 point = new Vec3(1f, 2f, 3f).asPoint();
        assertEquals(new Vector34(1.0, 2.0, 3.0), point);
    }

    @Test
    void matrixColumnsReadAndWriteInSinglePrecision() {
        Matrix4 m = new Matrix4();
        m.setIdentity();
        // Column 3 carries the translation, so with identity elsewhere the point (1, 1, 1) moves
        // by (4, 5, 6) to (5, 6, 7).
        m.setColumn(3, new float[] {4f, 5f, 6f, 1f});
        Vec3 p = new Vec3(1f, 1f, 1f);
        m.transform(p);
        assertEquals(new Vec3(5f, 6f, 7f), p);
        float[] column = new float[4];
        m.getColumn(3, column);
        assertArrayEquals(new float[] {4f, 5f, 6f, 1f}, column);
    }

    @Test
    void colourConvertsToUnitComponentsAndBack() {
        Vector33 c = new Vector33(new Color(255, 0, 51));
        // x holds red 255 / 255 = 1, and z holds blue 51 / 255 = 0.2.
        assertEquals(1f, c.x, 1e-6);
        assertEquals(0.2f, c.z, 1e-6);
        // toColor rebuilds exactly the same colour from the stored components.
        assertEquals(new Color(255, 0, 51), c.toColor());
    }
}
