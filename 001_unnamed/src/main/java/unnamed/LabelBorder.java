/*
 * Draws a component (such as a label) as a title across the top edge of another border.
 * getBorderInsets raises the wrapped border's top inset to the title's preferred height, and
 * paintBorder moves the wrapped border down by half of that extra inset so that its top edge runs
 * through the title.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * A border whose title is a component (a label) drawn over the top edge of
 * another border, like a titled border.
 */
public class LabelBorder implements Border {

    private static final int OFFSET = 5;

    private final Component title;
    private final Border border;

    public LabelBorder(Component title, JComponent container, Border border) {
        this.title = title;
        this.border = border;
    }

    @Override
    public boolean isBorderOpaque() {
        return true;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        Insets borderInsets = border.getBorderInsets(c);
        Insets insets = getBorderInsets(c);
        // Half the extra top room; for example, a wrapped top inset of 2 and a title 16 high give
        // a top of 16 and a shift of 7.
        int shift = (insets.top - borderInsets.top) / 2;
        border.paintBorder(c, g, x, y + shift, width, height - shift);
        Dimension size = title.getPreferredSize();
        // The title is placed at the component's own origin, 5 pixels in from the left, not at the
        // x and y passed in.
        Rectangle rect = new Rectangle(OFFSET, 0, size.width, size.height);
        SwingUtilities.paintComponent(g, title, (Container) c, rect);
    }

    @Override
    public Insets getBorderInsets(Component c) {
        Dimension size = title.getPreferredSize();
        Insets insets = border.getBorderInsets(c);
        insets.top = Math.max(insets.top, size.height);
        return insets;
    }
}
