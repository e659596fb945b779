package unnamed;

/**
 * A point-cloud point that is given a position and a colour (an RGB value as
 * {@link java.awt.image.BufferedImage#getRGB} gives it).
 */
public interface ColorPoint extends Sample
{
	void setPosition(float x, float y, float z);

	void setColor(int rgb);
}
