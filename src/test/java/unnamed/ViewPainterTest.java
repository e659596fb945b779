/*
 * Paints onto a transparent 80 by 40 image and expects the pixel at (50, 10) to be 0xFF0000FF
 * while (49, 10) stays 0, paint to return false, and the painter to be current only for the view
 * it was built on.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class ViewPainterTest {

    @Test
    void paintsTheWatermarkOverItsOwnViewOnly() {
        AudioSource view = new AudioSource(null, false, false, null);
        ViewPainter painter = new ViewPainter(view);
        BufferedImage canvas = new BufferedImage(80, 40, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = canvas.createGraphics();
        assertFalse(painter.paint(g, null, view));
        g.dispose();
        assertEquals(0xFF0000FF, canvas.getRGB(50, 10));
        assertEquals(0, canvas.getRGB(49, 10));
        assertTrue(painter.isCurrent(view));
        assertFalse(painter.isCurrent(new AudioSource(null, false, false, null)));
    }
}
