package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import geom.Point4;
import geom.Vector3;

/** The rule the 3D cursor's move along a pointer ray rests on (Cursor3D itself has an empty string table). */
class CursorTest {

	@Test
	void rayMeetsTheCursorPlaneOnlyAhead() {
		Point4 plane = new Point4(0, 2, 0);
		Vector3 up = new Vector3(0, 1, 0);
		// The ray drops from y 5 to the plane at y 2 in 3 steps, moving z by 3, so it meets the
		// plane at (1, 2, 3).
		Point4 hit = VectorMath.intersect(plane, up, new Point4(1, 5, 0), new Vector3(0, -1, 1));
		assertEquals(new Point4(1, 2, 3), hit);
		// A ray pointing away from the plane gives null, and so does one parallel to it.
		assertNull(VectorMath.intersect(plane, up, new Point4(1, 5, 0), new Vector3(0, 1, 1)));
		assertNull(VectorMath.intersect(plane, up, new Point4(1, 5, 0), new Vector3(1, 0, 0)));
	}
}
