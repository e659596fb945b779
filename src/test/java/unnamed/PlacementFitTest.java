/*
 * Exercises the fitting steps of a placement search on small synthetic shapes: a circle fit in a
 * frame's plane, a candidate's strips and ends, the gathering of document points inside bodies, a
 * body fitted through points in a cone, a fit's check against excluded bodies, and a body's entry
 * into an options row.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import fitting.Candidate;
import fitting.Intersection;
import geom.Point2;
import geom.Point4;
import geom.Vector3;
import javafx.util.Pair;
import sampling.ShapeQuery;

import org.junit.jupiter.api.Test;

/**
 * The rules PlacementExporter's search rests on (PlacementExporter itself does not load: its string table is empty):
 * the strip fit, the candidate's ends, the sampler, the quick search, the found body's check and
 * where a body is added.
 */
class PlacementFitTest {

	/**
	 * Returns n points spaced evenly around the circle of radius r centred on (cx, cy).
	 */
	private static List<Point2> circle(double cx, double cy, double r, int n) {
		List<Point2> points = new ArrayList<>();
		for (int i = 0; i < n; i++) {
			double a = 2 * Math.PI * i / n;
			points.add(new Point2(cx + r * Math.cos(a), cy + r * Math.sin(a)));
		}
		return points;
	}

	private static CurveData frameAt(double z) {
		CurveData frame = new CurveData();
		frame.setOrigin(new Point4(0, 0, z));
		return frame;
	}

	@Test
	void aStripsCrossSectionIsTheCircleThroughItsPointsInThePlate() {
		Shaper shaper = Shaper.create(frameAt(5), 10, 10, circle(0.5, -0.3, 2, 12), List.of(), 0, 0, null, "", false,
				null, 0.1, 0.01, 0.05, 0.01);
		// The fit recovers the circle's centre in the plate plus the frame's height 5 as z, and
		// its radius 2.
		Intersection hit = shaper.intersect(0, 0);
		assertEquals(0.5, hit.getPoint().x, 1e-9);
		assertEquals(-0.3, hit.getPoint().y, 1e-9);
		assertEquals(5.0, hit.getPoint().z, 1e-9);
		assertEquals(2.0, hit.getRadius(), 1e-9);

		// the plate leaves all but two points out; points off any circle deviate too much
		assertNull(Shaper.create(frameAt(0), 4.2, 0.1, circle(0, 0, 2, 12), List.of(), 0, 0, null, "", false, null,
				0.1, 0.01, 0.05, 0.01));
		// The corners lie about 1.41 from the centre and the mid-edge points 1, so no one circle
		// fits them.
		List<Point2> square = List.of(new Point2(-1, -1), new Point2(1, -1), new Point2(1, 1), new Point2(-1, 1),
				new Point2(0, -1), new Point2(1, 0), new Point2(0, 1), new Point2(-1, 0));
		assertNull(Shaper.create(frameAt(0), 10, 10, square, List.of(), 0, 0, null, "", false, null, 0.1, 0.01,
				0.05, 0.01));
	}

	@Test
	void aCandidatesEndsAreItsFirstAndLastStripAndItsSizeTheirDiameter() {
		List<Sample> samples = new ArrayList<>();
		for (int z = 0; z <= 8; z++) {
			for (Point2 p : circle(0, 0, 1, 8)) {
				samples.add(new PointSample(new Point4(p.x, p.y, z * 0.5)));
			}
		}
		Candidate candidate = new Candidate(frameAt(0), "c", 4, 4, 0.1, 1.0, samples);
		candidate.configure(2, 0.01, 0.05, null, 0.01, null);
		// Four strips fit; the first lies at z 0.5, the last at 3.5, and 2.0 is the unit circle's
		// diameter.
		assertEquals(4, candidate.getHits().size());
		Pair<Point4[], Double> ends = candidate.getEndpoints();
		assertEquals(0.5, ends.getKey()[0].z, 1e-9);
		assertEquals(3.5, ends.getKey()[1].z, 1e-9);
		assertEquals(2.0, ends.getValue(), 1e-6);

		// the end nearer the reference comes first
		candidate.setReference(new Point4(0, 0, 4));
		// The reference at z 4 is 0.5 from the end at 3.5 and 3.5 from the end at 0.5, so the
		// order flips.
		assertEquals(3.5, candidate.getEndpoints().getKey()[0].z, 1e-9);

		// a single strip gives no body
		Candidate shortOne = new Candidate(frameAt(0), "s", 4, 4, 0.1, 10.0, samples);
		assertNull(shortOne.getEndpoints());
	}

	@Test
	void theSamplerKeepsThePointsTheQueriesHoldOnePerSpacing() {
		Document2 document = documentWith(new Point4(0, 0, 0), new Point4(0.01, 0, 0), new Point4(5, 0, 0));
		Body body = new Body(null, document);
		body.setAxis(new Point4(-1, 0, 0), new Point4(1, 0, 0), 0.5);
		List<ShapeQuery> queries = List.of(new ShapeQuery(body));
		// With spacing 0.0 both points in the body are kept; with 1.0 they fall within one
		// spacing, so only one stays.
		assertEquals(2, sampling.Runner.collect(queries, List.of(), List.of(), document, false, 0, null, 0,
				PointSample::new, null, 0.0, 1).size());
		assertEquals(1, sampling.Runner.collect(queries, List.of(), List.of(), document, false, 0, null, 0,
				PointSample::new, null, 1.0, 1).size());
		List<Sample> around = sampling.Runner.collectAround(new Point4(5, 0, 0), document, 1.0, null, List.of(),
				List.of(), false, 0, PointSample::new, 2, null);
		assertEquals(1, around.size());
		assertEquals(5f, around.get(0).getX());
	}

	@Test
	void directionsAreSimilarWithinTheCosineEitherWayWhenAsked() {
		Vector3 x = new Vector3(1, 0, 0);
		// The cosine of 2 degrees is about 0.9994; (2, 0.01, 0) is about 0.3 degrees off x, while
		// the opposite direction passes only when the last argument is true.
		assertTrue(VectorMath.isSimilar(x, new Vector3(2, 0.01, 0), Math.cos(Math.toRadians(2)), false));
		assertFalse(VectorMath.isSimilar(x, new Vector3(-1, 0, 0), Math.cos(Math.toRadians(2)), false));
		assertTrue(VectorMath.isSimilar(x, new Vector3(-1, 0, 0), Math.cos(Math.toRadians(2)), true));
		assertFalse(VectorMath.isSimilar(x, new Vector3(0, 1, 0), Math.cos(Math.toRadians(2)), true));
	}

	private static Document2 documentWith(Point4... points) {
		Document2 document = new Document2((Application2) null);
		for (Point4 p : points) {
			TubeSegment node = new TubeSegment(null, document);
			geometry.Matrix4 place = new geometry.Matrix4();
			place.setIdentity();
			place.setTranslation(new org.jogamp.vecmath.Vector3d(p.x, p.y, p.z));
			node.setMatrix(place);
			document.addNode(node);
		}
		return document;
	}

	@Test
	void theQuickSearchFitsABodyThroughThePointsInTheConeAhead() {
		List<Point4> points = new ArrayList<>();
		for (int i = 1; i <= 6; i++) {
			// Six points from x 0.5 to 3.0 zigzag between y -0.1 and 0.1, hence the expected ends
			// and diameter 0.2.
			points.add(new Point4(i * 0.5, i % 2 == 0 ? 0.1 : -0.1, 0));
		}
		points.add(new Point4(-2, 0, 0)); // behind the start: outside the cone
		Document2 document = documentWith(points.toArray(new Point4[0]));
		Body body = Sampler.fit(new Point4(0, 0, 0), new Vector3(1, 0, 0), Math.PI / 4, 5.0, List.of(), List.of(),
				document, null, false, 0, null, "", null, null, "");
		assertEquals(0.5, Math.min(body.getEndPoint(0, false).x, body.getEndPoint(1, false).x), 0.05);
		assertEquals(3.0, Math.max(body.getEndPoint(0, false).x, body.getEndPoint(1, false).x), 0.05);
		assertEquals(0.2, body.getDiameter(false), 0.02);

		// Looking along y with a half-angle of pi/8 (22.5 degrees), the nearest point (0.5, 0.1)
		// is about 79 degrees off the axis, so nothing lies in the cone and no body is fitted.
		assertNull(Sampler.fit(new Point4(0, 0, 0), new Vector3(0, 1, 0), Math.PI / 8, 5.0, List.of(), List.of(),
				document, null, false, 0, null, "", null, null, ""));
	}

	@Test
	void aFoundBodysProblemsAreTheExcludedBodiesHoldingItsCentre() {
		// The found body's centre is (1, 0, 0), which lies on the wall's axis from (1, -1, 0) to
		// (1, 1, 0) but far from the body at x 9.
		Body found = new Body(null, null);
		found.setAxis(new Point4(0, 0, 0), new Point4(2, 0, 0), 0.1);
		Body wall = new Body(null, null);
		wall.setAxis(new Point4(1, -1, 0), new Point4(1, 1, 0), 0.5);
		Body far = new Body(null, null);
		far.setAxis(new Point4(9, 0, 0), new Point4(9, 1, 0), 0.5);
		Bound wallGroup = new Bound() {
			public Object getGraphic() { return wall; }
			public Object getTarget() { return null; }
		};
		Bound farGroup = new Bound() {
			public Object getGraphic() { return far; }
			public Object getTarget() { return null; }
		};
		// A result comes back only when the wall is among the excluded groups; a null group list
		// gives none.
		assertNotNull(found.analyze(List.of(), List.of(wallGroup, farGroup), false, 0));
		assertNull(found.analyze(List.of(), List.of(farGroup), false, 0));
		assertNull(found.analyze(List.of(), null, false, 0));
	}

	@Test
	void aBodyAddedToTheDocumentGoesIntoItsOptionsRowWithItsFlags() {
		Document2 document = new Document2((Application2) null);
		ImportOptions options = new ImportOptions();
		DetailedRow row = new DetailedRow(options);
		Body body = new Body(null, document);
		// The row made from these options receives the body, and the three LoadFlags values become
		// its apply-shape, fill-gaps and include-plate flags in that order.
		document.getStation().addItem(body, options, new LoadFlags(true, false, true), false, -1, null);
		assertEquals(List.of(body), row.getContent());
		assertTrue(body.isApplyShape());
		assertFalse(body.isFillGaps());
		assertTrue(body.isIncludePlate());
	}
}
