/*
 * Checks two things. First, resolvePath on a document's root asset creates nested assets, finds
 * them again without regard to case, and gives null for a missing name. Second, a row given an
 * owner is among that document's nodes, and toPoint turns geographic degrees into local metres.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import geometry.ClipPlane;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;

/** What the file import rests on: a record goes under the asset its path names, at its local point. */
class ImportPlacementTest {

	@Test
	void recordIsPutUnderTheAssetItsPathNames() {
		Document3 document = new Document3("survey", Path.of("survey.prj"), false);
		AssetDescriptor root = document.getWorkspace().getActiveDocument().getAssetDescriptor();
		// The empty segment is skipped, so the asset made is Sites/North.
		AssetDescriptor made = root.resolvePath(new String[] {"Sites", "", "North"}, true, false, true, false);
		assertEquals("North", made.getDocument().getName());
		// Lowercase names find the very asset created above.
		assertSame(made, root.resolvePath(new String[] {"sites", "north"}, false, true, true, false));
		assertNull(root.resolvePath(new String[] {"South"}, false, false, true, false));

		Row row = new Row(null, document);
		row.setOwner(made.getDocument(), null);
		assertTrue(Document2.collectNodes(made.getDocument()).contains(row));
	}

	@Test
	void geographicPositionBecomesLocalMetres() {
		ClipPlane point = new Document3("survey", Path.of("survey.prj"), false).toPoint(0.0, 1.0, 12.0, true);
		assertEquals(0.0, point.x, 1e-9);
		// One degree is 6,371,000 m × π/180, about 111,195 m, and it lands in y.
		assertEquals(111195.0, point.y, 1.0);
		assertEquals(12.0, point.z, 1e-9);
	}
}
