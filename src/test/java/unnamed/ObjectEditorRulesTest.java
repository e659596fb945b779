/*
 * Checks the pose arithmetic of DetailedRow.applyTransform and the way Settings3 keeps its default
 * and saved sessions.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import calendar.Settings3;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.Vector3f;

/**
 * What ObjectEditor (still out, its own string table is empty) rests on: an object it moved is put back to its
 * pose, a recorded session it saves is kept once and written to its file.
 */
class ObjectEditorRulesTest {

	@Test
	void anObjectMovedByTheEditorIsPutBackToItsPose() {
		DetailedRow object = new DetailedRow();
		Matrix4f pose = new Matrix4f();
		pose.setIdentity();
		// The saved pose is the identity with an x translation of 4.
		pose.m03 = 4f;
		object.getProperties().put(SceneObject.POSE, pose);
		PropertyMap saved = object.getProperties();

		Matrix4d move = new Matrix4d();
		move.setIdentity();
		move.m13 = 2.0;
		// Moving y by 2 gives a transform with x 4 and y 2, while the stored pose matrix keeps y
		// 0.
		object.applyTransform(move, saved, true, true, true);
		assertEquals(4f, object.getTransformMatrix().m03, 1e-6);
		assertEquals(2f, object.getTransformMatrix().m13, 1e-6);
		assertEquals(0f, object.getPoseMatrix().m13, 1e-6);

		Matrix4d identity = new Matrix4d();
		identity.setIdentity();
		// An identity move brings y back to 0, so each call starts from the saved pose and does
		// not add to the previous move.
		object.applyTransform(identity, saved, true, true, true);
		assertEquals(0f, object.getTransformMatrix().m13, 1e-6);
		assertEquals(4f, object.getTransformMatrix().m03, 1e-6);
	}

	@Test
	void aSavedSessionIsKeptOnceAndWrittenToItsFile(@TempDir Path dir) throws Exception {
		Settings3 project = new Settings3(null);
		Page3 first = project.getDefaultSession();
		// The default session is created once and the same instance is returned afterwards.
		assertSame(first, project.getDefaultSession());

		Page3 session = new Page3(dir.resolve("walk.json").toString(), "walk");
		session.addMeasurement(0, new Vector3f(1f, 0f, 0f), 0.5f, "x", 1000L, "start");
		project.saveSession(session);
		// Saving the same session twice still leaves two sessions, the default and "walk", so the
		// session is kept once.
		project.saveSession(session);

		assertEquals(2, project.getSessions().size());
		String written = Files.readString(dir.resolve("walk.json"));
		// The file holds the session name and the measurement label as JSON strings; on failure
		// the assertion shows the written text.
		assertTrue(written.contains("\"walk\"") && written.contains("\"start\""), written);
	}
}
