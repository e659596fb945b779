package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.text.JTextComponent;

/**
 * Writes a grey hint inside a text field or label while it shows no text of its own (its text
 * is the given empty text); unless told to show it always, the hint goes while the field has
 * the focus.
 */
public class HintDecorator implements Border, FocusListener {

	private final JComponent component;
	private final String hint;
	private final String emptyText;
	private final boolean always;

	public HintDecorator(JComponent component, String hint, String emptyText) {
		this(component, hint, emptyText, false);
	}

	public HintDecorator(JComponent component, String hint, String emptyText, boolean always) {
		this.component = component;
		this.hint = hint;
		this.emptyText = emptyText;
		this.always = always;
		Border border = component.getBorder();
		// Wraps the existing border so it is still drawn; the hint is painted by this border on
		// top.
		component.setBorder(border == null ? this : new CompoundBorder(border, this));
		// Whether the hint shows depends on focus, so each focus change repaints.
		component.addFocusListener(this);
	}

	/** The point as the text the clipboard gives text fields: x, y and z parted by tabs. */
	public static String toText(geometry.Coordinate2 point) {
		return point.getX() + "\t" + point.getY() + "\t" + point.getZ();
	}

	private String shownText() {
		if (component instanceof JTextComponent) {
			return ((JTextComponent) component).getText();
		}
		if (component instanceof JLabel) {
			return ((JLabel) component).getText();
		}
		return "";
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		String text = shownText();
		// Null counts as empty; otherwise the text must equal the empty text exactly.
		boolean empty = text == null || text.equals(emptyText);
		if (hint == null || !empty || (!always && component.hasFocus())) {
			return;
		}
		g.setFont(component.getFont());
		g.setColor(Color.GRAY);
		FontMetrics fm = g.getFontMetrics();
		// Baseline for vertical centring: the top of the centred line plus the ascent. Example:
		// height 20, font height 14, ascent 11 gives y + 3 + 11.
		g.drawString(hint, x + 2, y + (height - fm.getHeight()) / 2 + fm.getAscent());
	}

	@Override
	public Insets getBorderInsets(Component c) {
		// Zero insets: the hint takes no room and leaves the component's layout unchanged.
		return new Insets(0, 0, 0, 0);
	}

	@Override
	public boolean isBorderOpaque() {
		return false;
	}

	@Override
	public void focusGained(FocusEvent e) {
		component.repaint();
	}

	@Override
	public void focusLost(FocusEvent e) {
		component.repaint();
	}
}
