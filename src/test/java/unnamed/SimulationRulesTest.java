package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;

/**
 * What SimulationControlFrame (its own label table is empty, so it cannot load) rests on: a locked child is moved
 * with its parent only when it stands within the parent's box; a child's base placement is the pose its properties hold.
 */
class SimulationRulesTest {

	@Test
	void aChildWithinItsParentsBoxIsInReachAndOneAwayIsAtItsDistance() {
		DetailedRow parent = new DetailedRow();
		Matrix4d move = new Matrix4d();
		move.setIdentity();
		move.m03 = 3.0;
		// The parent is moved 3 along x.
		parent.applyTransform(move, parent.getProperties(), true, true, true);

		simulation.BoundingBox box = parent.getBounds();
		// (3,0,0) lies within the moved box at distance 0. (3,4,0) is 4 from its surface.
		assertEquals(0.0, box.distanceTo(3.0, 0.0, 0.0), 1e-9);
		assertEquals(4.0, box.distanceTo(3.0, 4.0, 0.0), 1e-9);
	}

	@Test
	void aChildsBasePlacementIsThePoseItsPropertiesHold() {
		DetailedRow child = new DetailedRow();
		Matrix4f pose = new Matrix4f();
		pose.setIdentity();
		// The pose holds a translation of 2 in z. With empty properties the wrap reads the
		// identity's 0.
		pose.m23 = 2f;
		PropertyMap held = new PropertyMap();
		held.put(SceneObject.POSE, pose);

		assertEquals(2.0, Context2.wrap(held, child).m23, 1e-6);
		assertEquals(0.0, Context2.wrap(new PropertyMap(), child).m23, 1e-6);
	}
}
