/*
 * Checks that an ExtendedPoint copied from a mutable one rounds its position down and up to whole
 * units and carries its flags to both results.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class PointsTest {

	@Test
	void extendedPointRoundsToWholeUnitsAndKeepsItsFlags() {
		MutableExtendedPoint point = new MutableExtendedPoint();
		point.setPosition(1.5F, -0.25F, 2.0F);
		point.setFlags(7);
		Candidate down = new ExtendedPoint(point).roundedDown();
		Candidate up = new ExtendedPoint(point).roundedUp();
		assertEquals(1.0, down.getX());
		// -0.25 gives -1.0 down and -0.0 up.
		assertEquals(-1.0, down.getY());
		assertEquals(2.0, down.getZ());
		assertEquals(7, down.getFlags());
		assertEquals(2.0, up.getX());
		assertEquals(-0.0, up.getY());
		assertEquals(7, up.getFlags());
	}
}
