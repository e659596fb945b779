/*
 * Tests that reading a scan's sidecar properties file gives each vector it holds, and gives the
 * origin for a vector whose value cannot be read or which is missing.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EntryMetadataTest {

	@Test
	void readsTheVectorsOfTheSidecarAndTakesTheOriginForOneMissingOrBad(@TempDir Path dir) throws Exception {
		Path image = dir.resolve("scan.png");
		// pointA has spaces after its commas and still parses, pointB has a non-number and falls
		// back to the origin, and pointC is absent and is also the origin.
		Files.writeString(dir.resolve("scan.properties"), "loadedVec=1,2,3\npointA=4, 5, 6\npointB=7,x,9\n");
		EntryMetadata entry = new EntryMetadata(image, null);
		assertEquals(new geometry.ClipPlane(1, 2, 3), ColorUtil.convert(entry.getLoadedVec()));
		assertEquals(new geometry.Vector3(4, 5, 6), ColorUtil.convert(entry.getPointA()));
		assertEquals(new geometry.Vector3(), ColorUtil.convert(entry.getPointB()));
		assertEquals(new geometry.Vector3(), ColorUtil.convert(entry.getPointC()));
	}
}
