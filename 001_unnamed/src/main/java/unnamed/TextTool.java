package unnamed;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A text over the screenshot: a click places it (its top left corner), then the keys typed write it;
 * Enter finishes it. It is written in the first colour on a box of the second colour, in the font size
 * the dialog shows.
 */
public class TextTool extends Tool3 {

	private final StringBuilder text = new StringBuilder();
	private int fontSize;

	public TextTool(ScreenshotDialog owner) {
		super(owner);
		fontSize = owner.getFontSize();
	}

	/** Places a finished text at the point, in the text colour on the background colour. */
	public void a(String text, Point2D at, Color foreground, Color background) {
		// Replaces any text typed before it. The text is placed at a single point, so start and
		// end are the same.
		this.text.setLength(0);
		this.text.append(text);
		start = at;
		end = at;
		color1 = foreground;
		color2 = background;
		// setDone(true) is called at once, so no Enter is needed.
		setDone(true);
	}

	/** Sets the font size of the text. */
	public void a(int fontSize) {
		this.fontSize = fontSize;
	}

	/**
	 * A key pressed while the text is written: a character is added, Backspace takes the last one
	 * away, Enter finishes the text (and the dialog takes a new text tool).
	 * @return whether the key was taken
	 */
	public boolean a(KeyEvent event) {
		// No key is taken before a click has placed the text, or once d() is true.
		if (start == null || d()) {
			return false;
		}
		switch (event.getKeyCode()) {
		case KeyEvent.VK_ENTER:
			// Enter on an empty text is still taken but does nothing, so the text stays open.
			if (text.length() > 0) {
				setDone(true);
				owner.setTool(Config2.TEXTS);
			}
			return true;
		case KeyEvent.VK_BACK_SPACE:
			if (text.length() > 0) {
				text.setLength(text.length() - 1);
			}
			return true;
		default:
			char ch = event.getKeyChar();
			// Keys with no character, such as arrows and function keys, and control characters
			// like Tab are left to other handlers.
			if (ch == KeyEvent.CHAR_UNDEFINED || Character.isISOControl(ch)) {
				return false;
			}
			text.append(ch);
			return true;
		}
	}

	/** A click places the text there; it takes the dialog's colours and font size when first placed. */
	@Override
	void press(Point2D point) {
		// The colours and font size are read only on the first click; clicking again moves the
		// text but keeps them.
		if (start == null) {
			color1 = owner.getColor1();
			color2 = owner.getColor2();
			fontSize = owner.getFontSize();
		}
		start = point;
		end = point;
	}

	@Override
	void drag(Point2D point) {
		// the text stays where it was placed
	}

	@Override
	void release(Point2D point) {
		// the text is finished with Enter
	}

	@Override
	protected void draw(Graphics2D g, boolean editing) {
		g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, fontSize));
		FontMetrics metrics = g.getFontMetrics();
		String shown = text.toString();
		double x = start.getX();
		double y = start.getY();
		// The box is skipped for an empty text and where isVisible(color2) is false. Its height is
		// the font's line height.
		if (isVisible(color2) && !shown.isEmpty()) {
			g.setColor(color2);
			g.fill(new Rectangle2D.Double(x, y, metrics.stringWidth(shown), metrics.getHeight()));
		}
		g.setColor(color1);
		// drawString takes the baseline, so the ascent is added to put the top of the text at
		// start.
		g.drawString(shown, (float) x, (float) (y + metrics.getAscent()));
		if (editing && !d()) {
			// the caret behind the text written so far
			double caretX = x + metrics.stringWidth(shown) + 1;
			// One pixel past the end of the text: a text 40 wide placed at x 10 gives a caret at x
			// 51.
			g.draw(new java.awt.geom.Line2D.Double(caretX, y, caretX, y + metrics.getHeight()));
		}
	}

	@Override
	public Config2 c() {
		return Config2.TEXTS;
	}

	@Override
	public int f() {
		return Cursor.TEXT_CURSOR;
	}
}
