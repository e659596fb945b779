package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import geom.Point4;

/** The clip ClipTool (empty string table: not loadable) computes from a tube segment and a closed shape. */
class ClipTest {

	/** A shape whose outline is closed or open (the shape base's isClosed reads it). */
	private static AbstractShape solid(boolean closed) {
		AbstractShape shape = new AbstractShape() {
			@Override
			public int getTypeId() {
				return 0;
			}
		};
		shape.closedLoop = closed;
		return shape;
	}

	@Test
	void aTubeIsClippedOnlyByAClosedSolid() {
		TubeSegment tube = new TubeSegment(null, null);
		tube.setCenter(new Point4(1, 2, 3), null, false);
		tube.setRadius(2.5, false);
		tube.setName("tube", false);

		// An open shape, or no shape, gives no clip.
		assertNull(clipping.Result.clip(tube, solid(false)));
		assertNull(clipping.Result.clip(tube, null));

		// The clip keeps the tube's radius 2.5 and its name. (1, 2, 4), one unit from the centre,
		// lies within that radius.
		clipping.Result clipped = clipping.Result.clip(tube, solid(true));
		assertNotNull(clipped);
		assertEquals(2.5, clipped.getSize(false));
		assertEquals("tube", clipped.getName());
		assertTrue(clipped.contains(new Point4(1, 2, 4)));
	}
}
