/*
 * Checks three helpers: the ConfigReader text round trip for a Vec3, the Geometry2 line and plane
 * intersection used to drag a handle, and Column.as, which gives a key back as the requested kind
 * or null.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import geometry.Vec3;
import geometry.Vector3;
import geometry.Vector34;

import options.Measure;

import org.junit.jupiter.api.Test;

/** What SphereObject (its class cannot load: empty string table) rests on. */
class SphereRulesTest {

	@Test
	void centreLineIsReadBackAsWritten() {
		Vec3 read = ConfigReader.parseVec(ConfigReader.formatVec(new Vec3(1.5f, -2f, 3.25f)), null);
		assertEquals(new Vec3(1.5f, -2f, 3.25f), read);
		// Two numbers do not make a full vector, so parsing gives null.
		assertNull(ConfigReader.parseVec("1 2", null));
	}

	@Test
	void handleDragMeetsThePlaneThroughTheCentre() {
		Vector34 hit = Geometry2.intersectPlane(new Vector34(0, 0, 5), new Vector3(0, 0, 1), new Vector34(2, 3, 0),
				new Vector3(0, 0, 2));
		assertEquals(new Vector34(2, 3, 5), hit);
		// A line along x never leaves z = 0, so it never meets the plane z = 5 and null comes
		// back.
		assertNull(Geometry2.intersectPlane(new Vector34(0, 0, 5), new Vector3(0, 0, 1), new Vector34(0, 0, 0),
				new Vector3(1, 0, 0)));
	}

	@Test
	void measuredKeysAreTakenOnlyAsTheirKind() {
		assertEquals(Measure.VOLUME, ((Column) Measure.VOLUME).as(Measure.class));
		assertNull(((Column) Dimension.RADIUS).as(Measure.class));
	}
}
