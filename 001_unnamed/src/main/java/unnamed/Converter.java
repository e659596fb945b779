package unnamed;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import app.resource.ScanQuality;

/**
 * Converts a scan's image into the program's panorama image: read, scaled to the size of
 * the quality (2:1), written as JPEG.
 */
public class Converter {
	private final ScanQuality quality;

	public Converter(ScanQuality quality) {
		this.quality = quality;
	}

	public ScanQuality getQuality() {
		return quality;
	}

	/** Converts the image at source into target; false, with the reason told to the context, when it cannot. */
	public boolean convert(Path source, Path target, ParseContext context) {
		try {
			// ImageIO.read returns null for a format it cannot read, and that is reported the same
			// way as a missing source.
			BufferedImage image = source == null ? null : ImageIO.read(source.toFile());
			if (image == null) {
				context.error("Not an image: " + source);
				return false;
			}
			// The size comes from the quality whatever the source's proportions. The RGB type has
			// no alpha, which JPEG cannot store.
			BufferedImage scaled = new BufferedImage(quality.getWidth(), quality.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = scaled.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.drawImage(image, 0, 0, quality.getWidth(), quality.getHeight(), null);
			g.dispose();
			if (target.getParent() != null) {
				Files.createDirectories(target.getParent());
			}
			// ImageIO.write returns false when no JPEG writer takes the image.
			return ImageIO.write(scaled, "jpg", target.toFile());
		} catch (IOException e) {
			// String.valueOf turns a null message into text instead of failing.
			context.error(String.valueOf(e.getMessage()));
			return false;
		}
	}
}
