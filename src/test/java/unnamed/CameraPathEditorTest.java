/*
 * Tests the session lookups and sequence model the camera path editor uses. Objects, their
 * property maps and recorded pages are found by name, with null for unknown names, and a sequence
 * added twice is kept once. Keyframes are found by their order string and can be removed, and an
 * entry's transform combines its sequence placement with its offset. Further tests check that a
 * page's duration sums its actions, and that an object's turn comes from its pose while
 * applyTransform sets both its matrix and its world matrix.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;

import org.junit.jupiter.api.Test;

import calendar.Settings3;
import geom.Matrix42;
import org.jogamp.vecmath.Matrix4f;

/**
 * What the camera path editor (CameraPathDialog, its key frame editor ObjectPropertiesPanel2 and its table's
 * listener; all three with an empty string table, so they cannot load) rests on: the session's objects and
 * recorded sessions found by the names the editor lists them under, a sequence kept once among the session's
 * sequences, its key frames found by their order and taken out, a key frame following its sequence's placement.
 */
class CameraPathEditorTest {

	@Test
	void objectsAndRecordedSessionsAreFoundByTheirNames() {
		Settings3 session = new Settings3(null);
		DetailedRow crane = new DetailedRow();
		// The label is the name findObject and findPropertyMap match.
		crane.setLabel("crane", false);
		crane.getProperties().put("colour", "red");
		session.getItems().add(crane);
		Page3 walk = new Page3("walk.json", "walk");
		// The page is registered so findGroup finds it by its name, walk, not by its file name.
		session.addSession(walk);

		assertSame(crane, session.findObject("crane"));
		assertEquals("red", session.findPropertyMap("crane").get("colour"));
		assertNull(session.findObject("truck"));
		assertNull(session.findPropertyMap("truck"));
		assertSame(walk, session.findGroup("walk"));
		assertNull(session.findGroup("run"));
	}

	@Test
	void aSequenceIsKeptOnceAndItsKeyFramesAreFoundByOrder() {
		Settings3 session = new Settings3(null);
		Matrix42 anchor = new Matrix42();
		anchor.setIdentity();
		Callback path = new Callback(session.getSettings(), "0", "", 0L, anchor);
		session.addSequence(path);
		// The second add of the same sequence is ignored, leaving a single-element list.
		session.addSequence(path);
		assertEquals(List.of(path), session.getSequenceList());

		Context2 first = new Context2(path);
		first.setOrder("1");
		Context2 second = new Context2(path);
		second.setOrder("2");
		path.addKeyframes(List.of(first, second));
		// find matches the order string set on each entry.
		assertSame(second, path.find("2"));
		assertNull(path.find("3"));

		path.remove(second);
		assertNull(path.find("2"));
		assertEquals(List.of(first), path.getKeyframes());
	}

	@Test
	void aKeyFrameFollowsItsSequencePlacementByItsOffset() {
		Matrix42 placement = new Matrix42();
		placement.setIdentity();
		// The placement translates by 10 along x (m03).
		placement.m03 = 10;
		Callback path = new Callback(null, "0", "", 0L, placement);
		Context2 entry = new Context2(path);

		// With no offset the entry takes the placement as it is: x is 10.
		entry.updateTransform();
		assertEquals(10, entry.getTransform().m03, 1e-9);

		Matrix4f offset = new Matrix4f();
		offset.setIdentity();
		offset.m03 = 2f;
		offset.m13 = 3f;
		// An offset of (2, 3) on the identity placement translated by 10 gives x = 10 + 2 = 12 and
		// y = 0 + 3 = 3.
		entry.setOffset(offset);
		entry.updateTransform();
		assertEquals(12, entry.getTransform().m03, 1e-9);
		assertEquals(3, entry.getTransform().m13, 1e-9);
	}

	@Test
	void aRecordedSessionPlaysForItsActionsAddedUp() {
		Page3 walk = new Page3("walk.json", "walk");
		assertEquals(0, walk.getDuration());
		// The durations add up: 1500 + 500 = 2000.
		walk.addAction(0, new geom.Vector32(), 0, new geom.Vector32(), new geom.Point32(), 1500, "");
		walk.addAction(1, new geom.Vector32(), 0, new geom.Vector32(), new geom.Point32(), 500, "");
		assertEquals(2000, walk.getDuration());
	}

	@Test
	void theObjectsTurnComesFromItsPoseAndItsPlacementIsWhereItWasPut() {
		DetailedRow crane = new DetailedRow();
		Matrix4f pose = new Matrix4f();
		// A quarter turn about z puts -sin(π/2) = -1 into m01, which computeMatrix is expected to
		// carry over.
		pose.rotZ((float) (Math.PI / 2));
		crane.getProperties().put(SceneObject.POSE, pose);

		Matrix42 turn = Context2.computeMatrix(crane.getProperties(), crane);
		assertEquals(-1, turn.m01, 1e-6);

		Matrix42 put = new Matrix42();
		put.setIdentity();
		// After toCoordinates, the asserts expect y = 2 in the matrix and z = 3 in the world
		// matrix.
		put.setTranslation(new geom.Vector32(ColorTransform.toCoordinates(new geom.Point4(1, 2, 3))));
		crane.applyTransform(put, crane.getProperties(), true, true);
		assertEquals(2, crane.getMatrix().m13, 1e-6);
		assertEquals(3, crane.getWorldMatrix().m23, 1e-6);
	}
}
