/*
 * Checks the transform built from a move, a scale and item placements. An absolute value moves the
 * point to a given place and a ratio scales it, while a relative move adds an offset and takes out
 * the placement of the frame item.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import geom.Point4;
import geom.Transform;
import geom.Vector3;

import org.junit.jupiter.api.Test;

/** The transform behind the 002 TransformDialog (ColorTransform.build): the move, the scale and the items' placements. */
class TransformTest {

    @Test
    void anAbsoluteValueMovesThePointThereAndTheRatioScales() {
        Transform t = ColorTransform.build(false, new Point4(1, 2, 3), new Vector3(9, 9, 9), new Vector3(4, 4, 4),
                new Vector3(2, 3, 4), null, null, null);
        Point4 p = new Point4(1, 1, 1);
        t.transform(p);
        // With the absolute arguments above, the point (1, 1, 1) ends at (5, 5, 5).
        assertEquals(new Point4(2 + 3, 3 + 2, 4 + 1), p);
    }

    @Test
    void aRelativeMoveIsTheOffsetAndTheImportItemsPlacementIsTakenOut() {
        ListItem frame = () -> "frame";
        geometry.Transform shift = new geometry.Transform();
        shift.setIdentity();
        shift.setTranslation(new org.jogamp.vecmath.Vector3d(10, 0, 0));
        // Gives the frame item a placement that shifts by 10 in x.
        frame.a(shift, null, false, false, false);

        // With true the move is relative: the offset (1, 2, 3) applies with unit scale, and the
        // frame's shift is undone, so the origin ends at (1 - 10, 2, 3).
        Transform t = ColorTransform.build(true, new Point4(), new Vector3(1, 2, 3), new Vector3(), new Vector3(1, 1, 1),
                null, frame, null);
        Point4 p = new Point4(0, 0, 0);
        t.transform(p);
        assertEquals(new Point4(1 - 10, 2, 3), p);
    }
}
