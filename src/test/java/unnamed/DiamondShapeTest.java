package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.geom.Rectangle2D;

import org.junit.jupiter.api.Test;

/**
 * Tests that a 20 by 10 diamond fills its bounding box while corner points such as (1,1) and
 * (19,9) lie outside, because |x-10|/10 + |y-5|/5 is larger than 1 there.
 */
class DiamondShapeTest {

    @Test
    void spansItsBoxWithCornersAtTheMiddlesOfTheSides() {
        DiamondShape d = new DiamondShape(null, 20, 10);
        assertEquals(new Rectangle2D.Double(0, 0, 20, 10), d.getBounds2D());
        assertTrue(d.contains(10, 5));
        assertFalse(d.contains(1, 1));
        assertFalse(d.contains(19, 9));
    }
}
