package unnamed;

import java.awt.Color;

import color.Point3;

/**
 * The named colours of the appearance styles, as an AWT colour and as the colour vector: the
 * colours of {@link NamedColor2}.
 */
public enum PaletteColor {
	COLOR_WHITE(NamedColor2.COLOR_WHITE),
	COLOR_BLACK(NamedColor2.COLOR_BLACK),
	COLOR_RED(NamedColor2.COLOR_RED),
	COLOR_GREEN(NamedColor2.COLOR_GREEN),
	COLOR_DARK_GREEN(NamedColor2.COLOR_DARK_GREEN),
	COLOR_BLUE(NamedColor2.COLOR_BLUE),
	COLOR_YELLOW(NamedColor2.COLOR_YELLOW),
	COLOR_LIGHT_GRAY(NamedColor2.COLOR_LIGHT_GRAY),
	COLOR_DARK_GRAY(NamedColor2.COLOR_DARK_GRAY);

	/**
	 * Each constant uses the NamedColor2 of the same name, and both accessors read that one
	 * colour.
	 */
	private final NamedColor2 named;

	PaletteColor(NamedColor2 named) {
		this.named = named;
	}

	public Color color() {
		return named.getColor();
	}

	public Point3 vector() {
		// A new Point3 is built on each call from the AWT colour.
		return new Point3(named.getColor());
	}
}
