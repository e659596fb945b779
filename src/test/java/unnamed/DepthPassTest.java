package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import geometry.Vector3;
import geometry.Vector34;

/**
 * What ActionHelpers' depth passes and entry lookups rest on (its string table is empty, so it is built, not
 * loaded): the ray cast per pixel against the bounds, the pair slots of an entry and its sphere, the visit of a
 * filter's entries.
 */
class DepthPassTest {

	private static BoundingBox unitBox() {
		BoundingBox box = new BoundingBox();
		box.include(0, 0, 0);
		box.include(1, 1, 1);
		return box;
	}

	@Test
	void aRayMeetsTheBoxWhereItEntersAndMissesBeside() {
		BoundingBox box = unitBox();
		// The ray starts at z −2 and points along +z, so it enters at the face z 0.
		Candidate hit = box.intersect(new Vector34(0.5, 0.5, -2), new Vector3(0, 0, 1));
		assertEquals(0.0, hit.toVector3d().z, 1e-9);
		// At x and y of 3 the ray passes beside the box.
		assertNull(box.intersect(new Vector34(3, 3, -2), new Vector3(0, 0, 1)));
		// From inside the box the hit is the starting point itself, not the exit face at x 1.
		Candidate inside = box.intersect(new Vector34(0.5, 0.5, 0.5), new Vector3(1, 0, 0));
		assertEquals(0.5, inside.toVector3d().x, 1e-9);
	}

	@Test
	void theSphereOfAnEntryFillsTheSecondSlotWithTheOriginalAsItsParent() {
		EntryCloser base = new EntryCloser(Paths.get("scan", "a.jpg"));
		// The derived sphere has the base entry as its parent and original; the base has none.
		EntryCloser sphere = EntryCloser.derive(base, true);
		assertFalse(base.hasParent());
		assertTrue(sphere.hasParent());
		assertSame(base, sphere.getOriginal());
		assertFalse(base.hasSurface());
		// No Z-size entry exists yet, so the lookup gives null.
		assertNull(base.lookup(ImageSize.Z, true));
	}

	@Test
	void aVisitOfTheEntriesStopsWhereTheVisitorRefuses() {
		Filter2 filter = new Filter2();
		Command3 level = filter.getOrCreate("level");
		filter.add(new EntryCloser(Paths.get("a.jpg")), level, false, null);
		filter.add(new EntryCloser(Paths.get("b.jpg")), level, false, null);
		List<String> seen = new ArrayList<>();
		// The visitor refuses after its first entry, so the visit stops there and returns false.
		assertFalse(filter.entries().visit(e -> seen.add(e.entry().getName()) && false));
		assertEquals(List.of("a.jpg"), seen);
		// A visitor that accepts sees both entries, so 1 + 2 = 3 names are seen in all.
		assertTrue(filter.entries().visit(e -> seen.add(e.entry().getName())));
		assertEquals(3, seen.size());
	}
}
