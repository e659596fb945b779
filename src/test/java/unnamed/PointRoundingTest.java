/*
 * Checks floor and ceiling rounding of a Point3D and the packed RGB of an indexed point.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;

import org.junit.jupiter.api.Test;

class PointRoundingTest {

	@Test
	void pointRoundsDownAndUpToWholeUnits() {
		// -0.25 rounds down to -1.0 and up to -0.0; the comparison tells -0.0 from 0.0, so the
		// sign of zero matters.
		Point3D point = new Point3D(1.5, -0.25, 2.0);
		Candidate down = point.roundedDown();
		Candidate up = point.roundedUp();
		assertEquals(1.0, down.getX());
		assertEquals(-1.0, down.getY());
		assertEquals(2.0, down.getZ());
		assertEquals(2.0, up.getX());
		assertEquals(-0.0, up.getY());
		assertEquals(2.0, up.getZ());
	}

	@Test
	void colouredPointGivesItsColourAsRgb() {
		MutableIndexedPoint point = new MutableIndexedPoint();
		point.setColor(10, 20, 30, 255);
		assertEquals(new Color(10, 20, 30).getRGB(), point.getRgb());
		assertEquals(point.getRgb(), new IndexedPoint(point).getRgb());
	}
}
