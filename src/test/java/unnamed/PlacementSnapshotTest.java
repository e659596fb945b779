/*
 * Checks that PlacementSnapshot holds its own copy of a DragHelper, with source, mode, pivot and
 * count kept and no anchor.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import geometry.Vector34;
import placement.DragHelper;

class PlacementSnapshotTest {

    @Test
    void theSnapshotKeepsItsOwnPivotAndNoAnchorWhereNoneWasSet() {
        DragHelper placement = new DragHelper("scan", 2);
        placement.pivot = new Vector34(1, 2, 3);

        PlacementSnapshot snapshot = new PlacementSnapshot(placement, 1.5, 90, 0.5, 4, true, 1, false);
        // Changing the original's pivot after the snapshot leaves the copy's x at 1, so the pivot
        // is copied too.
        placement.pivot.x = 10;

        assertNotSame(placement, snapshot.placement);
        assertEquals("scan", snapshot.placement.source);
        assertEquals(2, snapshot.placement.mode);
        assertEquals(1, snapshot.placement.pivot.x);
        assertNull(snapshot.placement.anchor);
        assertEquals(4, snapshot.count);
    }
}
