/*
 * Checks the region tests used by the node filter. A document yields one condition per shape it
 * holds. A tube, a ball and a traced path each test whether a point lies inside them. ListFilter
 * returns the conditions containing a query point, optionally narrowed by a predicate. A missing
 * document file loads as no document.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Point3f;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import region.ListFilter;

/** What the scan window's node filter rests on: the documents' shapes as region tests, found by point. */
class NodeFilterTest {

	@TempDir
	Path dir;

	/**
	 * A tube from (0,0,0) to (10,0,0) with the given radius.
	 */
	private static Measure run(double radius) {
		Measure run = new Measure(null, null);
		run.set(new Point3f(0, 0, 0), new Point3f(10, 0, 0), radius);
		return run;
	}

	@Test
	void documentHandsOnItsShapesAsConditions() {
		Document2 document = new Document2();
		document.addNode(run(1));
		// A plain Node4 yields no condition, so only the tube is counted.
		document.addNode(new Node4());
		List<Condition> conditions = new ArrayList<>();
		document.forEachCondition(conditions::add);
		assertEquals(1, conditions.size());
		// (5, 0.5, 0) is 0.5 from the axis, within radius 1; (11.5, 0, 0) is 1.5 past the tube's
		// end and outside.
		assertTrue(conditions.get(0).matches(5, 0.5, 0));
		assertFalse(conditions.get(0).matches(11.5, 0, 0));
	}

	@Test
	void queryFindsTheConditionsAPointLiesIn() {
		Measure run = run(1);
		Progress ball = new Progress(null, null);
		ball.set(new Point3d(20, 0, 0), 2);
		List<Condition> conditions = List.of(new Condition(run), new Condition(ball));

		ListFilter filter = new ListFilter(conditions, 1.0, null);
		// (21, 1, 0) is about 1.41 from the ball's centre, inside radius 2, and far from the tube,
		// so only the ball matches.
		assertEquals(List.of(conditions.get(1)), filter.query(21, 1, 0));
		// (15, 0, 0) is 5 from both the tube's end and the ball's centre, so it matches nothing.
		assertTrue(filter.query(15, 0, 0).isEmpty());
		List<Object> nodes = new ArrayList<>();
		// visitConditions hands back the shape a condition was built from.
		filter.query(3, 0, 0).get(0).visitConditions(nodes::add);
		assertSame(run, nodes.get(0));

		assertEquals(1, new ListFilter(conditions, 0.5, null).query(10, 0, 0).size());
		// The predicate keeps only conditions that contain (20, 0, 0), which drops the tube, so a
		// point only the tube holds finds nothing.
		assertTrue(new ListFilter(conditions, 1.0, c -> c.matches(20, 0, 0)).query(3, 0, 0).isEmpty());
	}

	@Test
	void tracedPathTestsEverySegment() {
		Progress path = new Progress(null, null);
		// An open path (0,0)→(4,0)→(4,4) with width 0.5.
		path.setGeometry(List.of(new Point3f(0, 0, 0), new Point3f(4, 0, 0), new Point3f(4, 4, 0)), 0.5f);
		// (4.2, 2) is 0.2 from the second segment, so it is inside.
		assertTrue(path.matches(4.2, 2, 0));
		// (2, 2) is 2 from both segments, so it is outside.
		assertFalse(path.matches(2, 2, 0));
		path.setClosed(true);
		// Closing the path adds the segment from (4,4) back to (0,0), which passes through (2, 2).
		assertTrue(path.matches(2, 2, 0));
	}

	@Test
	void missingDocumentFileGivesNoDocument() {
		// A missing file gives a loader with a null document instead of an exception.
		assertNull(FileLoader.load(dir.resolve("absent.msz")).getDocument());
	}
}
