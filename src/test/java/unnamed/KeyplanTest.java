/*
 * Checks how a filter classes its groups: a group given two stations and a plan image is expected
 * to come out as KEYPLAN, and a group with neither as POV. Stations are entries carrying id and
 * position properties.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The plans and scan stations StringTableCodec's key plan segments rest on. */
class KeyplanTest {

	/**
	 * Every ErrorReport call returns null, so any report made while adding stations is dropped.
	 */
	private static final ErrorReport NO_REPORT = (ErrorReport) Proxy.newProxyInstance(ErrorReport.class.getClassLoader(),
			new Class<?>[] { ErrorReport.class }, (proxy, method, args) -> null);

	/**
	 * Makes an entry for a jpg in dir with its id and a comma-separated position as properties.
	 * The image file itself is never written.
	 */
	private static EntryCloser station(Path dir, String name, int id, String position) throws Exception {
		EntryCloser entry = new EntryCloser(dir.resolve(name + ".jpg"));
		entry.setProperty("id", String.valueOf(id));
		entry.setProperty("position", position);
		return entry;
	}

	@Test
	void aGroupWithItsPlanImageIsAKeyPlanAtItsStationsHeightAndAPointFindsItsStation(@TempDir Path dir) throws Exception {
		Filter2 filter = new Filter2();
		Command3 plan = filter.getOrCreate("level 1");
		Command3 view = filter.getOrCreate("entrance");
		EntryCloser a = station(dir, "a", 7, "1,1.4,2");
		EntryCloser b = station(dir, "b", 8, "3,1.6,0");
		filter.add(a, plan, false, NO_REPORT);
		filter.add(b, plan, false, NO_REPORT);
		filter.attachImage(dir.resolve("level1.png"), plan);

		assertEquals(PlanKind.KEYPLAN, plan.af());
		// The expected 1.5 is the mean of the two stations' middle position values, 1.4 and 1.6.
		assertEquals(1.5, plan.G(), 1e-9);
		assertEquals(PlanKind.POV, view.af());
		// The group with no stations expects 0.0.
		assertEquals(0.0, view.G());
		assertSame(b, filter.a(8));
		assertNull(filter.a(9));
	}
}
