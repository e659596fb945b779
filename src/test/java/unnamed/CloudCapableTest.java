/*
 * Checks the defaults an anonymous CloudCapable gets with no overrides: isCloudy is false and
 * getSkyType returns FilterUtil.CLOUD.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class CloudCapableTest {

	@Test
	void aCloudSurfaceIsNotCloudyAndDrawsFromCloudData() {
		CloudCapable surface = new CloudCapable() {
		};
		assertFalse(surface.isCloudy());
		assertEquals(FilterUtil.CLOUD, surface.getSkyType());
	}
}
