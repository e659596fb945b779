package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import geometry.Transform;
import geometry.Vector3;
import geometry.Vector34;

/**
 * What the OpenCL renderers (AbstractOpenClRenderer, ImageRenderer: their string tables are empty, so
 * they are built, not loaded) rest on: the passes of a frame (point sets walked node by node), the count
 * of the points a frame renders, the tree bound with its depth limit, the view transforms.
 */
class RenderPassTest {

	private static FileNode node(int level, long points) {
		FileNode node = new FileNode();
		node.level = level;
		node.pointCount = points;
		return node;
	}

	/** A tree of 100 points at the root, 30 and 20 one level below, 0 in a node two below. */
	private static NodeTree tree(Document3 document) {
		FileNode root = node(0, 100);
		FileNode a = node(1, 30);
		FileNode b = node(1, 20);
		// This node has no points, so a pass skips it.
		a.children.add(node(2, 0));
		root.children.add(a);
		root.children.add(b);
		return new NodeTree(root, document, new BoundingBox(), null);
	}

	@Test
	void aPassHandsOnEachNodeWithPointsUntilTheVisitorStops() {
		EventDispatcher set = new EventDispatcher(tree(null), null, true, "set");
		List<Integer> levels = new ArrayList<>();
		assertEquals(StatusCode.SUCCESS, set.project(n -> levels.add(n.level())));
		// Root first, then children in the order added, leaving out the empty node.
		assertEquals(List.of(0, 1, 1), levels);
		// The visitor returns false at the first level-1 node, and the pass stops there.
		assertEquals(StatusCode.ABORT, set.project(n -> n.level() == 0));
		// With no tree there is nothing to project.
		assertEquals(StatusCode.PROJECTION, new EventDispatcher((NodeTree) null, null, true, "none").project(n -> true));
	}

	@Test
	void aPassTakesThePointsInsideItsBoundary() {
		EventDispatcher set = new EventDispatcher(tree(null), null, true, "set");
		// With no boundary there is no filter.
		assertNull(set.getCandidateFilter(null));
		BoundingBox box = new BoundingBox();
		box.include(0, 0, 0);
		box.include(1, 1, 1);
		set.setBoundary(box);
		assertTrue(set.getCandidateFilter(null).test(point(0.5, 0.5, 0.5)));
		assertFalse(set.getCandidateFilter(null).test(point(2, 0.5, 0.5)));
	}

	@Test
	void aFrameCountsThePointsOfTheNodesItsViewTakesWithinTheBudget() {
		Document3 doc = new Document3("d", Paths.get("d.prj"), false);
		List<EventDispatcher> passes = List.of(new EventDispatcher(tree(doc), null, true, "set"));
		Accumulator all = new Accumulator(50, passes);
		// 100 + 30 + 20 + 0 = 150.
		assertEquals(150, all.getCoefficientTotal());
		assertEquals(150, all.getTargetCount());

		// a projected view from level 1 down: the root's points are not rendered
		Tuning view = new Tuning(null, null, 0.01, 1, n -> false, BoundsMode.PROJECT_BB_BERNARD);
		KernelArgs frame = new KernelArgs(view, passes, -1);
		Accumulator counted = new Accumulator(50, frame.getHighlights());
		counted.setLayer(frame.getLayer());
		// From level 1 down: 30 + 20 = 50.
		assertEquals(50, counted.getCoefficientTotal());

		// a budget below one batch still renders a batch
		counted.setByteBudget(10);
		assertEquals(50, counted.getTargetCount());
		all.setByteBudget(75);
		// A budget of 75 against 150 points gives 75 / 150 = 0.5.
		assertEquals(0.5, all.getRatio(), 1e-9);

		// a renderer of another document takes none of this tree's nodes
		Document3 other = new Document3("o", Paths.get("o.prj"), false);
		all.setLayer(LayerRenderer.create(other, null, null, 1.0, BoundsMode.DEFAULT));
		assertEquals(0, all.getCoefficientTotal());
		// a tracer sees all around: eye based
		assertEquals(BoundsMode.EYE_BASED, new KernelArgs(new Tracer(new Vector34(0, 0, 0), null, 0.01), passes, -1)
				.getLayer().getBoundsMode());
	}

	@Test
	void theBoundTreeIsRenderedDownToTheDepthLimit() {
		// The settings instance is shared, so each bind replaces the previous one.
		core.AppSettings settings = core.AppSettings.getInstance();
		NodeTree tree = tree(null);
		assertTrue(settings.bind(tree, null, -1));
		// A limit of -1 means no limit, so the level is that of the deepest node, 2.
		assertEquals(2, settings.getShaderLevel());
		assertTrue(settings.bind(tree, null, 1));
		assertEquals(1, settings.getShaderLevel());
		assertFalse(settings.bind(null, null, 1));
		// Binding no tree fails and resets the level to -1.
		assertEquals(-1, settings.getShaderLevel());
	}

	@Test
	void theViewTransformsPlaceTheEyeAtTheOriginLookingDownMinusZ() {
		// The eye sits at (1, 2, 3) looking along +x. A point 4 ahead of it must land at z = -4.
		Transform look = Geometry2.lookAt(new Vector34(1, 2, 3), Geometry2.up(), new Vector3(1, 0, 0));
		Vector34 ahead = new Vector34(5, 2, 3);
		look.transform(ahead);
		assertEquals(0, ahead.x, 1e-9);
		assertEquals(0, ahead.y, 1e-9);
		assertEquals(-4, ahead.z, 1e-9);

		// a missing transform is the identity
		Transform shift = new Transform();
		shift.setIdentity();
		shift.m03 = 2;
		// The nulls count as identity, so only the shift's x translation of 2 is left.
		assertEquals(2, Matrices.multiply(new Transform[] { null, shift, null }).m03, 1e-9);
	}

	private static Candidate point(double x, double y, double z) {
		// A minimal point for the filter. It has whole coordinates, so rounding returns it
		// unchanged.
		return new Candidate() {
			public double getX() { return x; }
			public double getY() { return y; }
			public double getZ() { return z; }
			public Vector34 toVector3d() { return new Vector34(x, y, z); }
			public geometry.Vec3 toVector3f() { return new geometry.Vec3((float) x, (float) y, (float) z); }
			public Candidate roundedDown() { return this; }
			public Candidate roundedUp() { return this; }
		};
	}
}
