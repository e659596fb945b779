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

	/**
	 * The icon image at the path, scaled to the given size (its longer side).
	 *
	 * @param context what the icon is for (a view, a toolbar); names it in the log where it cannot be read
	 * @return the icon; where the image cannot be read, a clear icon of the size (logged)
	 */
	public static Icon2 loadIcon(final java.nio.file.Path path, final int size, final Object context)
	{
		java.awt.image.BufferedImage image = null;
		try
		{
			// ImageIO.read returns null for a format it cannot decode, rather than throwing; hence
			// the null check below.
			image = javax.imageio.ImageIO.read(path.toFile());
		}
		catch (java.io.IOException | RuntimeException e)
		{
			// The failure is logged here and again as missing below, since image stays null.
			unnamed.Log.log.warn("Icon not readable: " + path + " (" + e + ")");
		}
		if (image == null)
		{
			unnamed.Log.log.warn("No icon at " + path + " for " + context);
			// The fallback is size by size and fully transparent, as new ARGB pixels are zero; a
			// size below 1 throws here.
			return new Icon2(new java.awt.image.BufferedImage(size, size, java.awt.image.BufferedImage.TYPE_INT_ARGB));
		}
		// The longer side becomes size: a 200 by 100 image at size 50 scales by 0.25 to 50 by 25.
		double scale = (double) size / Math.max(image.getWidth(), image.getHeight());
		// At least 1 pixel, so a very thin image still gives a valid image.
		int w = Math.max(1, (int) Math.round(image.getWidth() * scale));
		int h = Math.max(1, (int) Math.round(image.getHeight() * scale));
		java.awt.image.BufferedImage scaled = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_ARGB);
		java.awt.Graphics2D g = scaled.createGraphics();
		g.setRenderingHint(java.awt.RenderingHints.KEY_INTERPOLATION, java.awt.RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(image, 0, 0, w, h, null);
		g.dispose();
		return new Icon2(scaled);
	}

	/** A paint that paints as the first paint while the check holds, else as the second. */
	public static java.awt.Paint conditionalPaint(final java.awt.Paint whenTrue, final java.awt.Paint whenFalse,
		final java.util.function.BooleanSupplier check)
	{
		return new java.awt.Paint()
		{
			private java.awt.Paint current()
			{
				// The check runs on every call, so each paint follows its current result.
				return check.getAsBoolean() ? whenTrue : whenFalse;
			}

			@Override
			public java.awt.PaintContext createContext(java.awt.image.ColorModel cm, java.awt.Rectangle deviceBounds,
				java.awt.geom.Rectangle2D userBounds, java.awt.geom.AffineTransform xform, java.awt.RenderingHints hints)
			{
				return current().createContext(cm, deviceBounds, userBounds, xform, hints);
			}

			@Override
			public int getTransparency()
			{
				return current().getTransparency();
			}
		};
	}

	/** The paint the glyph is drawn with normally. */
	public static void setDefaultPaint(final Glyph glyph, final java.awt.Paint paint)
	{
		glyph.normalPaint = paint;
	}

	/** The paint the glyph is drawn with while pressed. */
	public static void setHighlightPaint(final Glyph glyph, final java.awt.Paint paint)
	{
		glyph.highlightPaint = paint;
	}

	/** Fills the glyph with the colour. */
	public static void setFill(final Glyph glyph, final java.awt.Color color)
	{
		// A colour is itself a paint; this sets the same field as setDefaultPaint.
		glyph.normalPaint = color;
	}
}
