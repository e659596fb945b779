package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * A border titled with a component (an opaque label) instead of a text: the inner border is drawn
 * half a title lower, and the title component is painted over its top line, near the left.
 */
public class LabelledBorder implements Border {

	/**
	 * The gap in pixels between the border's left edge and the title.
	 */
	private static final int OFFSET = 5;

	private final Component title;
	private final JComponent container;
	private final Border border;

	public LabelledBorder(Component title, JComponent container, Border border) {
		this.title = title;
		this.container = container;
		this.border = border;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Insets borderInsets = border.getBorderInsets(c);
		Insets insets = getBorderInsets(c);
		// This is half the extra top space. A title 20 high over a border whose top inset is 2
		// gives a top of 20, so the border drops by (20 - 2) / 2 = 9.
		int shift = (insets.top - borderInsets.top) / 2;
		// The height shrinks by the same shift, so the border's bottom edge stays where it was.
		border.paintBorder(c, g, x, y + shift, width, height - shift);
		Dimension size = title.getPreferredSize();
		Rectangle bounds = new Rectangle(x + OFFSET, y, size.width, size.height);
		// The title is painted through a private container placed under the container, so its own
		// repaint and validate calls stay out of the component tree.
		SwingUtilities.paintComponent(g, title, container, bounds);
	}

	/** The inner border's insets, with a top at least as high as the title. */
	@Override
	public Insets getBorderInsets(Component c) {
		// The insets are cloned because the inner border may hand back an Insets it keeps, and
		// changing top in place would alter that border.
		Insets insets = (Insets) border.getBorderInsets(c).clone();
		insets.top = Math.max(insets.top, title.getPreferredSize().height);
		return insets;
	}

	@Override
	public boolean isBorderOpaque() {
		// The strips beside the title and above the shifted border are left unpainted.
		return false;
	}
}
