package glyph;

import java.awt.Dimension;
import java.awt.Shape;
import java.awt.geom.AffineTransform;

/**
 * Places glyphs on the view: maps a glyph's own bounds to where it stands on screen.
 */
public class GlyphTransform
{
	private final AffineTransform transform;
	private final Dimension view;

	public GlyphTransform(final AffineTransform transform, final Dimension view)
	{
		// Transform and view are kept as given, not copied, so later changes to them show here.
		this.transform = transform;
		this.view = view;
	}

	/**
	 * @return the glyph's bounds on screen
	 */
	public Shape outline(final Glyph glyph)
	{
		// Bounds are made for the view size, then mapped; createTransformedShape returns a new
		// shape and leaves its input as it is.
		return transform.createTransformedShape(glyph.createBounds(view));
	}
}
