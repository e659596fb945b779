/*
 * Tests that StyledCellRenderer reads an Object array as font, foreground colour, icon and text,
 * in that order. For any other value it falls back to the list's own look.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class StyledCellRendererTest {

    private final JList<Object> list = new JList<>();
    /**
     * An owner that overrides nothing is enough for rendering.
     */
    private final StyledCellRenderer renderer = new StyledCellRenderer(new RendererOwner() {});

    @Test
    void arrayValueGivesFontColourIconAndText() {
        Font font = new Font(Font.SERIF, Font.BOLD, 17);
        ImageIcon icon = new ImageIcon(new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB));
        JLabel label = (JLabel) renderer.getListCellRendererComponent(list,
                new Object[] { font, Color.MAGENTA, icon, "entry" }, 0, false, false);
        assertEquals("entry", label.getText());
        assertEquals(font, label.getFont());
        assertEquals(Color.MAGENTA, label.getForeground());
        assertSame(icon, label.getIcon());
    }

    @Test
    void selectedEntryKeepsSelectionColourAndOtherValuesShowNoText() {
        JLabel label = (JLabel) renderer.getListCellRendererComponent(list,
                new Object[] { list.getFont(), Color.MAGENTA, null, "x" }, 0, true, false);
        // A selected cell keeps the list's selection colour instead of the colour in the array.
        assertNotEquals(Color.MAGENTA, label.getForeground());
        label = (JLabel) renderer.getListCellRendererComponent(list, "plain", 0, false, false);
        // A value that is not an array shows no text and uses the list's font.
        assertEquals("", label.getText());
        assertEquals(list.getFont(), label.getFont());
    }
}
