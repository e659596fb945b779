/*
 * Tests StrokeGraph, a grid of linked pixels from which extractSegments traces segments, and
 * simplifyPolyline, which splits a point list where its direction turns more sharply than an angle
 * in degrees. It also tests that segments can be saved as an image.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import geom.IntPoint;
import geom.PointD;

class StrokeGraphTest {

	@Test
	void straightStrokeIsOneSegmentFromEndToEnd() {
		StrokeGraph graph = new StrokeGraph(10, 10);
		for (int y = 0; y < 5; y++) {
			// Linking the pixels of column 0 from row 0 to row 4 makes one vertical stroke.
			graph.connectNeighbors(0, y);
		}
		List<Segment> segments = graph.extractSegments(10.0);
		assertEquals(1, segments.size());
		assertEquals(0.0, segments.get(0).start().y);
		assertEquals(4.0, segments.get(0).end().y);
	}

	@Test
	void sharpTurnSplitsThePolyline() {
		List<PointD> points = new ArrayList<>();
		for (int x = 0; x < 4; x++) {
			points.add(new IntPoint(x, 0));
		}
		for (int y = 1; y < 4; y++) {
			points.add(new IntPoint(3, y));
		}
		// The path turns 90 degrees at (3, 0), so a 45 degree limit splits it into two pieces and
		// a 120 degree limit keeps it as one.
		assertEquals(2, StrokeGraph.simplifyPolyline(points, 45.0).size());
		assertEquals(1, StrokeGraph.simplifyPolyline(points, 120.0).size());
	}

	@Test
	void savedImageIsWritten(@TempDir Path dir) {
		StrokeGraph graph = new StrokeGraph(8, 8);
		for (int y = 0; y < 5; y++) {
			graph.connectNeighbors(1, y);
		}
		File file = dir.resolve("strokes.png").toFile();
		graph.saveImage(file.getPath(), graph.extractSegments(10.0), true);
		// The saver may add its own .png suffix, so either name is accepted.
		assertTrue(file.exists() || new File(file.getPath() + ".png").exists());
	}
}
