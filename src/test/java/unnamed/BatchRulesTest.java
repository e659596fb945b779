package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.jogamp.vecmath.Point3d;

import clipping.ClipMode;
import clipping.FilterEntry;

/**
 * The rules BatchRunTask (empty string table: not loadable; nothing in the first commit creates it) rests on: a
 * found item's check against the shapes earlier cases keep out, and where a case starts the search.
 */
class BatchRulesTest {

	/** A ball of the radius about the point, named. */
	private static Progress ball(String name, double x, double y, double z, double radius) {
		Progress ball = new Progress(null, null);
		ball.setName(name);
		ball.set(new Point3d(x, y, z), radius);
		return ball;
	}

	@Test
	void anItemInsideAnExcludedShapeIsAProblem() {
		Progress item = ball("item", 0.2, 0, 0, 0.1);
		FilterEntry near = new FilterEntry(ball("near", 0.5, 0, 0, 1), ClipMode.EXCLUDE);
		FilterEntry other = new FilterEntry(ball("other", 0, 0.5, 0, 1), ClipMode.EXCLUDE);
		FilterEntry far = new FilterEntry(ball("far", 10, 0, 0, 1), ClipMode.EXCLUDE);
		FilterEntry isolated = new FilterEntry(ball("isolated", 0, 0, 0, 1), ClipMode.ISOLATE);

		// far does not reach the item, and isolated contains it but is not an exclusion, so there
		// is no problem.
		assertNull(item.check(new PropertyMap(), List.of(far, isolated), false, 0));
		// near (about x = 0.5) and other (about y = 0.5) both contain the item. Each hit adds an
		// "item / shape" line in list order, and far is skipped.
		assertEquals("item / near\nitem / other", item.check(new PropertyMap(), List.of(near, far, other), false, 0).toString());
		// With the flag set, the check stops at the first hit.
		assertEquals("item / near", item.check(new PropertyMap(), List.of(near, far, other), true, 0).toString());
	}

	@Test
	void aCaseStartsTheSearchAtItsPointInTheDocumentBuiltInto() {
		Document3 project = new Document3("project", null, false);
		Document2 current = new Document2();
		project.getSession().setCurrent(current, false);
		SessionContext context = new SessionContext(null, true, 0.0, 0.5);
		// The plane's (1, 2, 3) becomes the search origin, but only for the current document of
		// the project set here. Any other Document2 gives null.
		context.setCase(new geometry.ClipPlane(1, 2, 3), project);

		assertEquals(new geometry.Vector34(1, 2, 3), context.resolveOrigin(current));
		assertNull(context.resolveOrigin(new Document2()));
	}
}
