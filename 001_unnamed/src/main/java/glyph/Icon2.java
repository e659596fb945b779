/*
 * Turns an image into a paint that also has a size: painting goes through a texture of the image,
 * and width and height come straight from the image, so a glyph filled with it can take that size.
 */
package glyph;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;

/**
 * An icon image as the paint of a glyph: the glyph is filled with the image and takes its size.
 */
public class Icon2 implements SizedPaint
{
	private final BufferedImage image;
	private final Paint paint;

	public Icon2(final BufferedImage image)
	{
		this.image = image;
		// The anchor rectangle is the image's own size at the origin, so the texture repeats
		// unscaled from user-space 0,0.
		this.paint = new TexturePaint(image, new Rectangle2D.Double(0, 0, image.getWidth(), image.getHeight()));
	}

	@Override
	public int getWidth()
	{
		return image.getWidth();
	}

	@Override
	public int getHeight()
	{
		return image.getHeight();
	}

	@Override
	public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
		AffineTransform xform, RenderingHints hints)
	{
		return paint.createContext(cm, deviceBounds, userBounds, xform, hints);
	}

	@Override
	public int getTransparency()
	{
		return paint.getTransparency();
	}
}
