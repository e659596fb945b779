package app.resource;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import resource.DepthMode;

/**
 * A depth image: per pixel the distance from the camera, read from the pixels of an image in
 * a {@link DepthFormat}. Distances are in metres; 0 means no depth was measured.
 */
public class DepthFrame {

	private final BufferedImage image;
	private final DepthFormat format;

	private DepthFrame(BufferedImage image, DepthFormat format) {
		this.image = image;
		this.format = format;
	}

	public static DepthFrame fromImage(BufferedImage image, DepthFormat format) {
		return new DepthFrame(image, format);
	}

	/** A frame over an image that holds its depth as the mode says. */
	public static DepthFrame from(BufferedImage image, DepthMode mode) {
		return new DepthFrame(image, DepthFormat.FORMAT_V1);
	}

	public boolean hasImage() {
		// getWidth, getHeight, getDepth and the other methods need an image, so check here first
		// where it may be absent.
		return image != null;
	}

	/** The image the depth is packed in. */
	public BufferedImage getImage() {
		return image;
	}

	public int getWidth() {
		return image.getWidth();
	}

	public int getHeight() {
		return image.getHeight();
	}

	/** The depth at pixel ({@code x}, {@code y}) in metres. */
	public double getDepth(int x, int y) {
		// The top (alpha) byte is dropped. For example, packed 0x0005DC is 1500 mm, or 1.5 m. The
		// largest value, 0xFFFFFF, is 16777.215 m.
		return (image.getRGB(x, y) & 0xFFFFFF) / 1000.0;
	}

	/** The packed image as a plain RGB image. */
	public BufferedImage toImage() {
		BufferedImage out = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < getHeight(); y++) {
			for (int x = 0; x < getWidth(); x++) {
				// Alpha is cleared, so the output holds only the packed depth bits.
				out.setRGB(x, y, image.getRGB(x, y) & 0xFFFFFF);
			}
		}
		return out;
	}

	/**
	 * The frame scaled to {@code width} pixels wide, its height in proportion. Without
	 * {@code resample} each pixel takes the nearest source pixel, so depths stay as measured;
	 * with it the packed values are interpolated.
	 */
	public DepthFrame resize(int width, boolean resample) {
		// The height keeps the aspect ratio and is at least 1. For example, 640x480 resized to
		// width 320 gives height 240.
		int height = Math.max(1, (int) Math.round((double) getHeight() * width / getWidth()));
		BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = out.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, resample
				? RenderingHints.VALUE_INTERPOLATION_BILINEAR : RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
		g.drawImage(image, 0, 0, width, height, null);
		g.dispose();
		return new DepthFrame(out, format);
	}

	/** A frame over an image converted in the given colour mode; its depths are packed as {@link DepthFormat#FORMAT_V1}. */
	public static DepthFrame fromImage(BufferedImage image, resource.ColorMode mode) {
		return new DepthFrame(image, DepthFormat.FORMAT_V1);
	}
}
