package glyph;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * Shapes the glyphs are outlined with.
 */
public final class Shapes
{
	private Shapes()
	{
	}

	/**
	 * @return the rectangle at x, y of the given width and height
	 */
	public static Shape rect(final double x, final double y, final double width, final double height)
	{
		return new Rectangle2D.Double(x, y, width, height);
	}
}
