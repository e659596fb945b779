/*
 * Checks the vector helpers in MathUtil and VectorMath, HandleSet's direction lookup, Node4's
 * solidity and visibility, the line names TextWriter gives, and Manipulator.applyTransform.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Shape3D;
import org.junit.jupiter.api.Test;

import geometry.Vec3;
import geometry.Vector32;
import geometry.Vector34;

/** The geometry and pick rules the manipulator handles (AxisHandles) rest on. */
class HandlesTest {

	@Test
	void snappingToAnAxisMovesThePointAlongItToTheTargetsPlane() {
		Vec3 start = new Vec3(1, 2, 3);
		Vec3 target = new Vec3(5, 7, 9);

		// The line through (1,2,3) along x meets the plane through (5,7,9) with normal x at x = 5,
		// and y and z stay 2 and 3. A line along x against a plane with normal y never crosses it,
		// so the result is null.
		Vector34 snapped = MathUtil.intersectPlane(start, MathUtil.defaultX(), target, MathUtil.defaultX());
		assertEquals(new Vector34(5, 2, 3), snapped);
		assertNull(MathUtil.intersectPlane(start, MathUtil.defaultX(), target, MathUtil.defaultY())); // parallel
	}

	@Test
	void projectionKeepsAMoveInThePlaneOrOnTheNormal() {
		Vec3 origin = new Vec3(0, 0, 0);
		Vec3 p = new Vec3(2, 3, 4);

		// With false, the component along the z normal is dropped, giving (2,3,0). With true, only
		// that component is kept, giving (0,0,4).
		assertEquals(new Vec3(2, 3, 0), MathUtil.projectPoint(origin, p, MathUtil.defaultZ(), false));
		assertEquals(new Vec3(0, 0, 4), MathUtil.projectPoint(origin, p, MathUtil.defaultZ(), true));
	}

	@Test
	void deviationIsZeroAlongTheAxisAndOneAcrossOrWithoutMove() {
		// A move from the origin to (0,5,0) lies along the y axis and gives 0. A move to (3,0,0)
		// crosses the axis and gives 1. A zero-length move also gives 1, and vectorFromPoints of
		// two equal points gives null.
		assertEquals(0, MathUtil.axisDeviation(0, 0, 0, 0, 5, 0, 0, 1, 0), 1e-9);
		assertEquals(1, MathUtil.axisDeviation(0, 0, 0, 3, 0, 0, 0, 1, 0), 1e-9);
		assertEquals(1, MathUtil.axisDeviation(1, 1, 1, 1, 1, 1, 0, 1, 0), 1e-9);
		assertNull(MathUtil.vectorFromPoints(1, 1, 1, 1, 1, 1));
	}

	@Test
	void handleSetGivesTheDirectionOfARowPiece() {
		// Three points make two pieces. Piece 0 runs (0,0,0) to (0,2,0) and gives unit direction
		// (0,1,0). Piece 1 gives (0,0,1). Index 2 has no following point and gives null, and an
		// unknown key gives an empty result.
		HandleSet set = new HandleSet(Map.of("axis", List.of(new Vec3(0, 0, 0), new Vec3(0, 2, 0), new Vec3(0, 2, 2))));

		assertEquals(new Vector32(0, 1, 0), set.lookupAt("axis", 0, null));
		assertEquals(new Vector32(0, 0, 1), set.lookupAt("axis", 1, null));
		assertNull(set.lookupAt("axis", 2, null));
		assertTrue(set.lookup("none", null).isEmpty());
	}

	@Test
	void filledNodesAreSolidAndUndrawnNodesAreNotVisible() {
		// A new node is neither solid nor visible. After setFill(true, false) it is both. With the
		// second visibility flag true and no scope entry, it is not visible.
		Node4 node = new Node4();
		assertFalse(node.isSolid());
		assertFalse(node.isVisibleTo(null, false, true));
		node.setFill(true, false);
		assertTrue(node.isSolid());
		assertTrue(node.isVisibleTo(null, false, true));
		assertFalse(node.isVisibleTo(null, true, true)); // no entry: not in scope
	}

	@Test
	void guideLinesAreAddedNamedByKeyAndLabel() {
		BranchGroup group = new BranchGroup();
		// writeLine adds one Shape3D named key:label, here "k:x". writePolyline with a single
		// point returns null and adds nothing, so the group has one child.
		scene.TextWriter.writeLine(group, 0, 0, 0, 1, 1, 1, java.awt.Color.RED, "x", true, 0f, false, null, false,
				false, false, "k");
		assertNull(scene.TextWriter.writePolyline(group, List.of(new Vec3()), java.awt.Color.RED, "p", false, true,
				null, false, false, false, "k"));

		assertEquals(1, group.numChildren());
		assertEquals("k:x", ((Shape3D) group.getChild(0)).getName());
	}

	@Test
	void aRayIsMeasuredAgainstAnAxisLineAtItsNearestPoint() {
		Vector34 eye = new Vector34(0, 5, 10);
		geometry.Vector3 down = new geometry.Vector3(0, 0, -1);   // passes 5 above the x axis at z = 0
		geometry.Direction xAxis = new geometry.Direction(1, 0, 0);

		// The ray from (0,5,10) heading down -z passes 5 units from the x axis. The nearest point
		// on the axis is (0,0,0), and with true the hit is taken on the ray instead, at (0,5,0). A
		// ray parallel to the axis gives positive infinity.
		assertEquals(5, VectorMath.rayPlaneDistance(eye, down, new Vec3(), xAxis), 1e-9);
		assertEquals(new geometry.Point3(0, 0, 0), VectorMath.rayPlaneHit(eye, down, new Vec3(), xAxis, false));
		assertEquals(new geometry.Point3(0, 5, 0), VectorMath.rayPlaneHit(eye, down, new Vec3(), xAxis, true));
		assertEquals(Double.POSITIVE_INFINITY,
				VectorMath.rayPlaneDistance(eye, xAxis, new Vec3(), xAxis));   // parallel
	}

	@Test
	void draggingMovesTheManipulatorsFrame() {
		// A translation of 2 along x applied to a new Transform is expected to move the
		// manipulator's origin to (2,0,0).
		Manipulator manip = new Manipulator(new Transform());
		geometry.Matrix4 move = new geometry.Matrix4();
		move.setIdentity();
		move.m03 = 2;

		manip.applyTransform(move);

		assertEquals(new Vector34(2, 0, 0), manip.getTransform().getOrigin());
	}
}
