package unnamed;

import java.awt.image.BufferedImage;

/**
 * Images drawn over a view, read once from the program's resources.
 */
public enum Overlays
{
	WATERMARK("watermark.png");

	private final String imageName;
	private BufferedImage image;
	private boolean loaded;

	Overlays(String imageName)
	{
		this.imageName = imageName;
	}

	/**
	 * @return the image, or null where the resource is missing or unreadable
	 */
	public synchronized BufferedImage getImage()
	{
		// Synchronized, so concurrent callers load the image at most once.
		if (!loaded)
		{
			// This is set before loading, so a missing image stays null and is never looked up
			// again.
			loaded = true;
			image = ImageUtil.loadImage(Overlays.class, "/" + imageName);
		}
		return image;
	}
}
