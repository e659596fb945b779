/*
 * Fitter solves for a sphere's centre and radius from samples and reports whether the fit
 * succeeded. sampling.Runner gathers a document's points as samples, keeping those inside included
 * shapes and dropping those inside excluded ones.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import config.SelectionMode;
import config.ShapeEntry;
import geom.Point4;

/**
 * The pieces BufferTool (its string table is empty, and so is AbstractOptimizer's: neither loads here) fits a
 * buffer with: the ball fit of the samples and the sampling of a document's points by included and excluded
 * shapes.
 */
class BufferFitTest {

	private static List<Sample> onSphere(double cx, double cy, double cz, double r) {
		List<Sample> samples = new ArrayList<>();
		// All six directions are unit vectors, (0.6,0.8,0) included since 0.36 + 0.64 = 1, so
		// every sample lies exactly r from the centre.
		double[][] dirs = { { 1, 0, 0 }, { -1, 0, 0 }, { 0, 1, 0 }, { 0, -1, 0 }, { 0, 0, 1 }, { 0.6, 0.8, 0 } };
		for (double[] d : dirs) {
			samples.add(new PointSample(new Point4(cx + r * d[0], cy + r * d[1], cz + r * d[2])));
		}
		return samples;
	}

	@Test
	void fitFindsTheBallThroughTheSamples() {
		Fitter fitter = new Fitter();
		assertTrue(fitter.fit(onSphere(1, 2, 3, 2)));
		// The parameters are centre x, y, z, then the radius.
		assertArrayEquals(new double[] { 1, 2, 3, 2 }, fitter.getParameters(), 1e-4);
	}

	@Test
	void fitRefusesTooFewOrFlatSamples() {
		Fitter fitter = new Fitter();
		// Three samples are refused, and so are six points (i, i², 0) that all lie in the plane z
		// = 0.
		assertFalse(fitter.fit(onSphere(0, 0, 0, 1).subList(0, 3)));
		List<Sample> flat = new ArrayList<>();
		for (int i = 0; i < 6; i++) {
			flat.add(new PointSample(new Point4(i, i * i, 0)));
		}
		assertFalse(fitter.fit(flat));
	}

	@Test
	void sphereErrorIsTheRootMeanSquareDistanceFromTheSurface() {
		List<double[]> points = List.of(new double[] { 3, 0, 0 }, new double[] { 0, 1, 0 });
		// (3,0,0) lies 1 outside the radius-2 sphere and (0,1,0) lies 1 inside, so the root mean
		// square of 1 and 1 is 1.
		assertEquals(1.0, Fitter.sphereError(new double[] { 0, 0, 0, 2 }, points), 1e-9);
	}

	@Test
	void runKeepsTheDocumentsPointsInsideIncludedAndOutsideExcludedShapes() {
		Document2 document = new Document2((Application2) null);
		// This added segment is the only point the runs find; ball and far are made with the
		// document but never added.
		document.addNode(new TubeSegment(null, document));
		TubeSegment ball = new TubeSegment(null, document);
		ball.setRadius(1, false);
		TubeSegment far = new TubeSegment(null, document);
		far.setCenter(new Point4(10, 0, 0), document, false);
		far.setRadius(1, false);

		// The first run keeps one sample at x 0, inside the radius-1 ball at the origin; the next
		// run finds nothing in far, centred at (10,0,0).
		List<Sample> in = sampling.Runner.run(List.of(new ShapeEntry(ball)), List.of(), List.of(), document, 1,
				false, 0, null, 0, CandidateFactory::new, null);
		assertEquals(1, in.size());
		assertEquals(0f, in.get(0).getX());
		assertTrue(sampling.Runner.run(List.of(new ShapeEntry(far)), List.of(), List.of(), document, 1, false, 0,
				null, 0, CandidateFactory::new, null).isEmpty());
		// The same ball as both included and excluded shape leaves nothing, so exclusion wins.
		assertTrue(sampling.Runner.run(List.of(new ShapeEntry(ball)), List.of(),
				List.of(new ShapeEntry(ball, SelectionMode.EXCLUDE)), document, 1, false, 0, null, 0,
				CandidateFactory::new, null).isEmpty());
	}
}
