/*
 * Checks that EntryCloser treats an image twice as wide as it is high as spherical: 200 by 100 is,
 * 300 by 100 is not.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PanoramaTest {

	/**
	 * Writes a blank PNG of the given size and opens it as an entry.
	 */
	private static EntryCloser entry(Path dir, String name, int width, int height) throws Exception {
		Path file = dir.resolve(name);
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file.toFile());
		return new EntryCloser(file, null, true);
	}

	@Test
	void anImageTwiceAsWideAsHighIsAPanorama(@TempDir Path tmp) throws Exception {
		assertTrue(entry(tmp, "pano.png", 200, 100).isSpherical());
		assertFalse(entry(tmp, "flat.png", 300, 100).isSpherical());
	}
}
