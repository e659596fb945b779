package unnamed;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * An image the renderers read cell by cell: a mask, a depth image or a frame buffer.
 */
public class ImageSource {
	private final BufferedImage image;

	public ImageSource(BufferedImage image) {
		this.image = image;
	}

	public boolean isLoaded() {
		return image != null;
	}

	public BufferedImage getImage() {
		return image;
	}

	public BufferedImage toImage() {
		return image;
	}

	public int getWidth() {
		return image.getWidth();
	}

	public int getHeight() {
		return image.getHeight();
	}

	/** The value of the first band at a cell; 0 where the cell is not set. */
	public double valueAt(int x, int y) {
		// Only band 0 is read; x or y outside the raster throws ArrayIndexOutOfBoundsException.
		return image.getRaster().getSampleDouble(x, y, 0);
	}

	/**
	 * A copy scaled to the given width, the height in proportion. Without smoothing each cell
	 * takes the value of the nearest source cell, so values such as depths are not mixed.
	 */
	public ImageSource scale(int width, boolean smooth) {
		// Height kept in proportion and at least 1: a 1000x500 image scaled to width 100 is
		// 100x50, and a 1000x1 one is 100x1 instead of 100x0.
		int height = Math.max(1, (int) Math.round((double) image.getHeight() * width / image.getWidth()));
		// TYPE_CUSTOM cannot be passed to the BufferedImage constructor, so such images are drawn
		// into an ARGB image instead.
		int type = image.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : image.getType();
		BufferedImage scaled = new BufferedImage(width, height, type);
		Graphics2D g = scaled.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, smooth
				? RenderingHints.VALUE_INTERPOLATION_BILINEAR : RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
		g.drawImage(image, 0, 0, width, height, null);
		g.dispose();
		return new ImageSource(scaled);
	}

	/** A source on the image, or null when there is no image. */
	public static ImageSource of(BufferedImage image, imaging.Option option) {
		// The option is not read.
		return image == null ? null : new ImageSource(image);
	}
}
