package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * What the performance settings (PerfSettingsPanel: its text table is empty, so it is built, not loaded;
 * so is Histogram's, whose drawing the panel shows)
 * change in a 3D canvas's point viewer: the viewer chooses its nodes anew unless the views are frozen, a new
 * way to decide what is in view makes it do so, the node boxes switch on and off with each invalidation.
 */
class PerfSettingsTest {

	@Test
	void aFrozenViewerKeepsItsNodesUntilTheViewsAreReleased() {
		Viewer3D2 viewer = new Viewer3D2(null);
		// freezeUpdate is static and shared by every viewer. The finally resets it so that later
		// viewers are not frozen.
		Viewer3D2.freezeUpdate.set(true);
		try {
			viewer.rebuild();
			// While frozen, rebuild counts no update and leaves the budget invalid.
			assertEquals(0, viewer.getUpdateStatistics().getCount());
			assertFalse(viewer.getBudget().isValid());
		} finally {
			Viewer3D2.freezeUpdate.set(false);
		}
		viewer.rebuild();
		assertEquals(1, viewer.getUpdateStatistics().getCount());
		assertTrue(viewer.getBudget().isValid());
	}

	@Test
	void anotherBoundsModeOrBudgetHasTheNodesChosenAnew() {
		Viewer3D2 viewer = new Viewer3D2(null);
		viewer.rebuild();
		// Switching the mode with false leaves the budget invalid. Switching with true leaves it
		// valid.
		viewer.setBoundsMode(BoundsMode.EYE_BASED, false);
		assertFalse(viewer.getBudget().isValid());
		viewer.setBoundsMode(BoundsMode.PROJECT_BB_BERNARD, true);
		assertTrue(viewer.getBudget().isValid());
		viewer.getBudget().setMaxPoints(2_000_000L);
		// A new point limit invalidates the budget as well.
		assertFalse(viewer.getBudget().isValid());
	}

	@Test
	void eachInvalidationWithBoxesSwitchesTheNodeBoxes() {
		Budget budget = new Budget();
		// Only invalidate(true) switches the boxes: off to on, unchanged, then off again.
		budget.invalidate(true);
		assertTrue(budget.isShowBoundingBox());
		budget.invalidate(false);
		assertTrue(budget.isShowBoundingBox());
		budget.invalidate(true);
		assertFalse(budget.isShowBoundingBox());
	}
}
