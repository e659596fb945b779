/*
 * Camera.project expresses an axis in a projection's coordinates: a quarter turn about z carries
 * (1,0,0) onto (0,1,0), and a null projection leaves the vector unchanged.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import geometry.RotationMatrix;
import geometry.Vector3;

/** The rule SegmentGeometry's face axes rest on (SegmentGeometry itself has an empty string table). */
class SegmentTest {

	@Test
	void faceAxisIsGivenInTheProjectionsCoordinates() {
		RotationMatrix quarterTurn = new RotationMatrix();
		// rotZ by π/2 maps x onto y, which the asserts below expect within 1e-9.
		quarterTurn.rotZ(Math.PI / 2);
		placement.Projection projection = new placement.Projection("P", quarterTurn, null, "turned", null);
		Vector3 axis = Camera.project(new Vector3(1, 0, 0), null, projection);
		assertEquals(0, axis.x, 1e-9);
		assertEquals(1, axis.y, 1e-9);
		Vector3 unprojected = Camera.project(new Vector3(1, 0, 0), null, null);
		assertEquals(1, unprojected.x, 1e-9);
	}
}
