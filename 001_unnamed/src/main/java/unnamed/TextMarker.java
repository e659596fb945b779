package unnamed;

import java.awt.Color;

/**
 * A marker with a text shown over the scene (the busy note of the handles), in a box of the given
 * width and height and drawn in its colour.
 */
public class TextMarker extends Shape2 {

	private static final long serialVersionUID = 1L;

	private final String text;
	/**
	 * Black until setColor is called; the text and the box size are fixed at construction.
	 */
	private Color color = Color.BLACK;

	public TextMarker(String text, int width, int height) {
		super(text, width, height);
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}
}
