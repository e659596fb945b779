package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The region a wall label takes up (StringTableCodec's labels between two storeys). */
class WallLabelTest {

	@Test
	void aWallLabelGivenAsHeightDepthWidthCoversTheWallsBoxInTheWorld() {
		Transform frame = new Transform();
		frame.setOrigin(new org.jogamp.vecmath.Point3d(10, 2, -4));
		frame.a(Geometry2.b(), false);

		// half width 3 (x), half height 1.5 (y), half depth 0.5 (z), given in the label's order: height, depth, width
		ImageFormat2 label = ImageFormat2.a(frame, null, -1.5, -0.5, -3, 1.5, 0.5, 3, "1.0 m - 2.5 m", 0.5F, false, false,
				false, false, false);

		BoundingBox box = label.getBoundary();
		assertEquals("1.0 m - 2.5 m", label.getName());
		// Each extent is twice its half size: 6, 3 and 1. The centre is the frame's origin (10, 2,
		// -4).
		assertEquals(6, box.getWidth(), 1e-6);
		assertEquals(3, box.getHeight(), 1e-6);
		assertEquals(1, box.getDepth(), 1e-6);
		assertEquals(10, box.getCenter().x, 1e-6);
		assertEquals(2, box.getCenter().y, 1e-6);
		assertEquals(-4, box.getCenter().z, 1e-6);
	}
}
