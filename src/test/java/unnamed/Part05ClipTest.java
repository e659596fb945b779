package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import geom.Point4;

/** The clip ClipTool (empty string table: not loadable) computes from a tube segment and a solid. */
class Part05ClipTest {

	private static Solid solid(boolean closed) {
		return new Solid(null, null) {
			@Override
			public boolean isClosed() {
				return closed;
			}

			@Override
			public boolean hasArea() {
				return true;
			}

			@Override
			public boolean hasVolume() {
				return closed;
			}

			@Override
			public boolean hasSideFaces() {
				return false;
			}

			@Override
			public boolean hasComponents() {
				return false;
			}
		};
	}

	@Test
	void aTubeIsClippedOnlyByAClosedSolid() {
		TubeSegment tube = new TubeSegment(null, null);
		tube.setCenter(new Point4(1, 2, 3), null, false);
		tube.setRadius(2.5, false);
		tube.setName("tube", false);

		assertNull(clipping.Result.clip(tube, solid(false)));
		assertNull(clipping.Result.clip(tube, null));

		clipping.Result clipped = clipping.Result.clip(tube, solid(true));
		assertNotNull(clipped);
		assertEquals(2.5, clipped.getSize(false));
		assertEquals("tube", clipped.getName());
		assertTrue(clipped.contains(new Point4(1, 2, 4)));
	}
}
