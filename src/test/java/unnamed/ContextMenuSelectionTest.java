/*
 * Tests the shared selection model from SceneActions that the scene context menus act on: centring
 * a node on a point inside or outside a box, and switching a node's selection mode. The model is
 * shared between calls, so each test clears it first, and the centring test clears it again at the
 * end.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import config.OperationState;
import config.SelectionMode;
import config.ShapeRecord;
import geom.Point3;

/** The selection model the 002 scene context menus (ContextMenus) rest on. */
class ContextMenuSelectionTest {

	@Test
	void centringIsolatesTheCubeAroundThePointReadyWhereItReachesThePoints() {
		OperationState model = SceneActions.getSelectionModel();
		model.clearSelection();
		BoundingBox box = new BoundingBox();
		box.include(0, 0, 0);
		box.include(1, 1, 1);

		// The point (0.5, 0.5, 0.5) lies inside the unit cube and gives a ready node, while (5, 5,
		// 5) lies outside and does not.
		SurfaceNode inside = SceneActions.centerOn(new Document2(), box, new Point3(0.5f, 0.5f, 0.5f), 0.2);
		SurfaceNode far = SceneActions.centerOn(new Document2(), box, new Point3(5f, 5f, 5f), 0.2);

		assertTrue(inside.isReady());
		assertFalse(far.isReady());
		// Centring applies an ISOLATE bound to the node in the shared model.
		assertEquals(SelectionMode.ISOLATE, ((ShapeRecord) model.getAppliedBound(inside)).getMode());
		model.clearSelection();
	}

	@Test
	void aNewModeReplacesTheGraphicsShapeAndNoneTakesItAway() {
		OperationState model = SceneActions.getSelectionModel();
		model.clearSelection();
		SurfaceNode node = new SurfaceNode(SelectionMode.NONE, true);

		SceneActions.applySelectionMode(node, SelectionMode.ISOLATE);
		// The second mode replaces the first bound rather than adding one, and NONE then removes
		// the bound entirely.
		SceneActions.applySelectionMode(node, SelectionMode.EXCLUDE);
		assertEquals(SelectionMode.EXCLUDE, ((ShapeRecord) model.getAppliedBound(node)).getMode());

		SceneActions.applySelectionMode(node, SelectionMode.NONE);
		assertNull(model.getAppliedBound(node));
	}
}
