package unnamed;

import geometry.Point2;
import geometry.Point3;

import java.awt.image.BufferedImage;

/**
 * A marked pixel on a page or scan image (the point the user pins to align the image); the
 * position is in image pixels, null until it is set.
 */
public class PointMarker
{
	private final BufferedImage image;
	/**
	 * Null until a position is set.
	 */
	private Point3 position;

	public PointMarker(BufferedImage image)
	{
		this.image = image;
	}

	public BufferedImage getImage()
	{
		return image;
	}

	public Point3 getPosition()
	{
		return position;
	}

	public void setPosition(Point3 position)
	{
		this.position = position;
	}

	public void setPosition(Point2 position)
	{
		// Taken as an (x, y) pixel position through Point3's two-argument constructor; a null
		// point throws here.
		this.position = new Point3(position.x, position.y);
	}
}
