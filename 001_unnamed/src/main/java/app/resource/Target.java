package app.resource;

import java.awt.image.BufferedImage;

/** Where a loaded image is kept; the image is handed over in the form that place needs. */
public enum Target {
	/** Any place: the image is kept as it was loaded. */
	ANY;

	public BufferedImage resolve(BufferedImage image) {
		// The same object comes back, and nothing is copied.
		return image;
	}
}
