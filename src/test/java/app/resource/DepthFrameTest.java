/*
 * Checks how DepthFrame reads an RGB image as depth and how it resizes.
 */
package app.resource;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class DepthFrameTest {

	@Test
	void depthIsReadInMillimetresAndKeptOnNearestResize() {
		BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 4; x++) {
			for (int y = 0; y < 2; y++) {
				// Only the top two rows are set to 2500. A new BufferedImage starts at 0, so the
				// bottom rows stay at depth 0.
				image.setRGB(x, y, 2500);
			}
		}
		DepthFrame frame = DepthFrame.fromImage(image, DepthFormat.FORMAT_V1);
		// The pixel value 2500 reads as a depth of 2.5.
		assertEquals(2.5, frame.getDepth(1, 0), 1e-9);
		assertEquals(0.0, frame.getDepth(1, 3), 1e-9);
		// A factor of 2 halves the 4x4 frame to 2x2. The values stay 2.5 and 0 with no blending
		// between the rows.
		DepthFrame half = frame.resize(2, false);
		assertEquals(2, half.getWidth());
		assertEquals(2, half.getHeight());
		assertEquals(2.5, half.getDepth(0, 0), 1e-9);
		assertEquals(0.0, half.getDepth(1, 1), 1e-9);
	}
}
