package unnamed;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Makes the small preview images of documents: scaled down to fit a size and with their levels
 * stretched, so that dark or pale scans still show their content.
 */
public class Thumbnailer {

	/**
	 * Renders a thumbnail of an image.
	 *
	 * @param source    the image
	 * @param maxSize   the longest side of the thumbnail; smaller images keep their size
	 * @param lowClip   the share of the darkest pixels that become black when the levels are stretched
	 * @param highClip  the share of the brightest pixels that become white when the levels are stretched
	 * @param passes    at most this many halvings on the way down before the last scaling, which keeps
	 *                  thin lines of large images from vanishing
	 * @param keepAlpha whether the thumbnail keeps the image's transparency
	 * @param scope     the part of the image that is shown
	 * @return the thumbnail, null when the source holds no image
	 */
	public static BufferedImage render(ImageSource source, int maxSize, double lowClip, double highClip, int passes,
			boolean keepAlpha, RenderScope scope) {
		if (source == null || !source.isLoaded())
			return null;
		BufferedImage image = source.getImage();
		int width = image.getWidth(), height = image.getHeight();
		// Capped at 1, so an image smaller than maxSize is never enlarged. For example, 4000x3000
		// with maxSize 200 gives a scale of 0.05 and a 200x150 thumbnail.
		double scale = Math.min(1.0, (double) maxSize / Math.max(width, height));
		// At least one pixel, because a very thin image would otherwise round to zero and a
		// BufferedImage cannot have a zero side.
		int targetWidth = Math.max(1, (int) Math.round(width * scale));
		int targetHeight = Math.max(1, (int) Math.round(height * scale));
		int type = keepAlpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB;

		BufferedImage current = image;
		// An image is halved only while the half is still at least twice the target, and at most
		// passes times. For example, 4000x3000 to 200x150 goes 2000, 1000, 500, then one draw down
		// to 200.
		for (int pass = 0; pass < passes && current.getWidth() / 2 >= targetWidth * 2
				&& current.getHeight() / 2 >= targetHeight * 2; pass++)
			current = draw(current, current.getWidth() / 2, current.getHeight() / 2, type);
		BufferedImage thumbnail = draw(current, targetWidth, targetHeight, type);
		stretchLevels(thumbnail, lowClip, highClip);
		return thumbnail;
	}

	private static BufferedImage draw(BufferedImage image, int width, int height, int type) {
		BufferedImage scaled = new BufferedImage(width, height, type);
		Graphics2D g = scaled.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		g.drawImage(image, 0, 0, width, height, null);
		g.dispose();
		return scaled;
	}

	/**
	 * Stretches the levels of the image in place: the grey level below which lie {@code lowClip} of the
	 * pixels becomes black, the one above which lie {@code highClip} of them becomes white.
	 */
	static void stretchLevels(BufferedImage image, double lowClip, double highClip) {
		int width = image.getWidth(), height = image.getHeight();
		int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
		int[] histogram = new int[256];
		for (int argb : pixels)
			histogram[ImageUtil.toGray((argb >> 16) & 0xFF, (argb >> 8) & 0xFF, argb & 0xFF)]++;
		// The clip is a share of all pixels. For example, 0.01 of 10000 pixels gives the level
		// past the 100 darkest.
		int low = level(histogram, pixels.length * lowClip, false);
		int high = level(histogram, pixels.length * highClip, true);
		// A flat image, or clips that meet in the middle, leave no range to stretch; returning
		// here also keeps the gain from dividing by zero.
		if (high <= low)
			return;
		double gain = 255.0 / (high - low);
		for (int i = 0; i < pixels.length; i++) {
			int argb = pixels[i];
			// Alpha is kept and each channel is stretched on its own with the grey low and gain.
			// For example, low 20 and high 220 give a gain of 1.275, so 120 becomes 128.
			pixels[i] = (argb & 0xFF000000) | stretch((argb >> 16) & 0xFF, low, gain) << 16
					| stretch((argb >> 8) & 0xFF, low, gain) << 8 | stretch(argb & 0xFF, low, gain);
		}
		image.setRGB(0, 0, width, height, pixels, 0, width);
	}

	/** The grey level at which the given count of pixels is reached, from the dark or from the bright end. */
	private static int level(int[] histogram, double count, boolean fromTop) {
		double seen = 0;
		for (int i = 0; i < 256; i++) {
			int level = fromTop ? 255 - i : i;
			seen += histogram[level];
			// This needs strictly more than the count, so a count of 0 returns the first level
			// that holds any pixel.
			if (seen > count)
				return level;
		}
		// Reached only when the count is at least the whole pixel count.
		return fromTop ? 0 : 255;
	}

	private static int stretch(int value, int low, double gain) {
		return Math.max(0, Math.min(255, (int) Math.round((value - low) * gain)));
	}
}
