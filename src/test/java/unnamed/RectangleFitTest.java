package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import geom.Canvas;
import geom.Point2;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The pieces Checker's rectangle fit rests on (Checker, QuadShape and InfoPanel have empty string tables: not
 * loaded here): tracing the region of the centre's grey in a picture, the contours of points on a grid, the hull.
 */
class RectangleFitTest {

	@Test
	void tracesTheCentreRegionOfAPicture() {
		BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		for (int y = 10; y < 20; y++) {
			for (int x = 5; x < 35; x++) {
				// A white block 30 wide and 10 high, covering x 5–34 and y 10–19.
				image.setRGB(x, y, 0xffffff);
			}
		}
		ContourTracer tracer = new ContourTracer(image, 255, 40, 40, 3, false);
		tracer.prepare();
		tracer.trace();
		// A window around the centre (20, 15), inside the block.
		List<Integer> ids = tracer.findContoursInWindow(20, 15, 2, 2);
		assertEquals(1, ids.size());
		List<Integer> border = tracer.getSegments().get(ids.get(0)).get(0).getPixelIndices();
		// the border of a 30 x 10 block: 2 * 30 + 2 * 8 pixels
		assertEquals(76, border.size());
		// Pixel index is y × width + x, so the block's top-left corner (5, 10) is 10 × 40 + 5 =
		// 405.
		assertTrue(border.contains(10 * 40 + 5));
	}

	@Test
	void findsTheContourOfPointsAroundTheOrigin() {
		List<Point2> points = new ArrayList<>();
		for (int i = -5; i <= 5; i++) {
			for (int j = -3; j <= 3; j++) {
				// A grid of 11 × 7 points, 0.01 apart, matching the cell size given to the tracer.
				points.add(new Point2(i * 0.01, j * 0.01));
			}
		}
		// A lone point far off forms a second segment, so two are counted below.
		points.add(new Point2(0.2, 0.2));
		ContourTracer tracer = new ContourTracer(new Canvas(-0.1f, -0.1f), 40, 40, 0.01, false);
		tracer.addPoints(points, 1, null, false, true);
		tracer.process();
		List<Integer> ids = tracer.findContoursAround(new Point2(0, 0), 0.03f);
		assertEquals(1, ids.size());
		assertTrue(tracer.getSegments().get(ids.get(0)).get(0).getPixelIndices().contains(0));
		assertEquals(2, tracer.getSegments().size());
	}

	@Test
	void hullKeepsTheCornersAnticlockwise() {
		List<Point2> points = List.of(new Point2(0, 0), new Point2(2, 0), new Point2(1, 0.5), new Point2(2, 1), new Point2(0, 1));
		// (1, 0.5) lies inside the hull and is dropped. The corners are listed anticlockwise from
		// (0, 0).
		assertEquals(List.of(0, 1, 3, 4), ConvexHull.compute(points));
	}
}
