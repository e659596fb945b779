package glyph;

import java.awt.Color;
import java.awt.Font;

/**
 * Colours and font a glyph's label is drawn with.
 */
public class LabelStyle
{
	final Color background;
	final Color foreground;
	final Color border;
	final Font font;

	/**
	 * Values are stored as given; none is checked for null here.
	 */
	public LabelStyle(final Color background, final Color foreground, final Color border, final Font font)
	{
		this.background = background;
		this.foreground = foreground;
		this.border = border;
		this.font = font;
	}
}
