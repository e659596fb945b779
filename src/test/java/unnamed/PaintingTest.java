/*
 * Checks Environment2.fillBand, which paints a band anchored at (10,10) and reports whether a
 * given point falls inside it. The band is filled white and edged red, a null point never counts
 * as a hit, and the caller's stroke is restored afterwards.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import geometry.Point2;
import geometry.Point3;

class PaintingTest {

    @Test
    void aBandIsPaintedAndHitByAPointInsideItOnly() {
        BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        Stroke before = g.getStroke();
        // (15, 15) lies inside the band, so this call reports a hit.
        boolean hit = Environment2.fillBand(true, new Point3(15, 15), g, new Point2(10, 10), 20, 10, FillStyle.FILLED_AND_HEDGE,
                Color.WHITE, Color.RED, null, new BasicStroke(1f), null, null);
        assertTrue(hit);
        // (15, 25) lies below the band, so there is no hit.
        assertFalse(Environment2.fillBand(false, new Point3(15, 25), g, new Point2(10, 10), 20, 10, FillStyle.FILLED,
                Color.WHITE, null, null, null, null, null));
        assertFalse(Environment2.fillBand(false, null, g, new Point2(10, 10), 20, 10, FillStyle.FILLED,
                Color.WHITE, null, null, null, null, null));
        // The band's interior is filled white, and its top edge at y 10 is drawn red.
        assertEquals(Color.WHITE.getRGB(), image.getRGB(20, 15));
        assertEquals(Color.RED.getRGB(), image.getRGB(20, 10));
        // The stroke in use is restored after the hedge is drawn with its own stroke.
        assertSame(before, g.getStroke());
    }
}
