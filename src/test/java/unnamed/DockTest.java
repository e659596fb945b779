package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import geometry.ClipPlane;
import geometry.RotationMatrix;

import org.jogamp.java3d.Transform3D;
import org.junit.jupiter.api.Test;

/**
 * What the 3D view dockable (ViewDockable: built, not loaded, its string table is empty) rests on when it
 * rebuilds its view: the camera's point, distance and turn are read from the old view and put on the new one.
 */
class DockTest {

	@Test
	void theCameraIsCarriedOverToARebuiltView() {
		CameraControl old = new CameraControl(new Capturable());
		old.setClipPlane(new ClipPlane(1, 2, 3), null);
		old.setZoom(12f);
		RotationMatrix rotation = new RotationMatrix();
		// The rotation is read from the old view's transform before the new view is set up.
		rotation.set(old.getTransform());

		CameraControl rebuilt = new CameraControl(new Capturable());
		// The turn, centre and distance are put on the new control one after another, as in a
		// rebuild.
		rebuilt.setRotation(rotation, null, false);
		rebuilt.setClipPlane(old.getClipPlane(null), null);
		rebuilt.setZoom((float) old.getZoom());

		// The clip plane carries the camera's centre point.
		ClipPlane center = rebuilt.getClipPlane(null);
		assertEquals(1, center.x, 1e-6);
		assertEquals(2, center.y, 1e-6);
		assertEquals(3, center.z, 1e-6);
		assertEquals(12, rebuilt.getZoom(), 1e-6);
		Transform3D a = old.getTransform();
		Transform3D b = rebuilt.getTransform();
		// The transforms are compared to within 1e-6, since float rounding can differ slightly.
		assertTrue(a.epsilonEquals(b, 1e-6), a + " / " + b);
	}
}
