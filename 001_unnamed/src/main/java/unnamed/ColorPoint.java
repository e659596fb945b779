package unnamed;

/**
 * A point-cloud point that is given a position and a colour (an RGB value as
 * {@link java.awt.image.BufferedImage#getRGB} gives it).
 */
public interface ColorPoint extends Sample
{
	void setPosition(float x, float y, float z);

	void setColor(int rgb);

	/** The normal of the face the point lies on (a ray's hit), null when not known. */
	geom.Vector32 normal();

	/** Puts the point at the given place. */
	default void setLocation(geom.Point4 p)
	{
		setPosition((float) p.x, (float) p.y, (float) p.z);
	}

	/** Moves the point (and its normal) by the placement matrix: from a shape's own coordinates into the world. */
	default void setTransform(geom.Matrix42 m)
	{
		// The point is read, moved by the matrix and written back through setLocation, which
		// narrows each coordinate to float.
		geom.Point4 p = getPoint();
		m.transform(p);
		setLocation(p);
		// A point without a known normal only has its position moved.
		if (normal() != null)
		{
			m.transform(normal());
		}
	}
}
