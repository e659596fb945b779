/*
 * Measures the width and height of strings with the font and font render context taken from a
 * Graphics2D when the object is built, so later font changes on that graphics object do not affect
 * the results.
 */
package unnamed;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

public class TextMetrics {

    private Font font;

    private FontRenderContext fontContext;

    //**************************************************************************
    //  Constructor(s)
    //**************************************************************************

    public TextMetrics(Graphics2D graphics) {
        // Assign local fields:
        this.font = graphics.getFont();
        this.fontContext = graphics.getFontRenderContext();
    }

    //**************************************************************************
    //  Utility method(s)
    //**************************************************************************

    private Rectangle2D getBounds(String string) {
        // Logical bounds include ascent, descent and leading, so the height is the line height
        // rather than the tight outline of the characters.
        return font.getStringBounds(string, fontContext);
    }

    public double textWidth(String string) {
        return getBounds(string).getWidth();
    }

    public double textHeight(String string) {
        return getBounds(string).getHeight();
    }

}
