/*
 * Checks the geometry of measured runs and bodies: a Measure's length, direction, centre and frame
 * from its two ends, and a Body's commit and reset. It also checks a box's axis through its face
 * centres, shape labels taken from static tables, and a shape's lock and rebuild state.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import geom.Point4;
import geometry.Vector34;
import org.junit.jupiter.api.Test;

/** The maths of the measured runs and bodies: lengths, axes, frames, boxes, commit and reset. */
class MeasuredBodiesTest {

    /**
     * Tolerance for results of type double; the float checks below pass their own tolerances.
     */
    private static final double EPS = 1e-6;

    @Test
    void measureRunsAlongItsEnds() {
        Measure m = new Measure(null, null);
        // The ends differ only in z, from 3 to 7. That gives a length of 4, a unit direction of
        // (0,0,1) and a midpoint z of 5, and the 0.5 gives a width of 1.0.
        m.setEnds(new Vector34(1, 2, 3), new Vector34(1, 2, 7), 0.5);
        assertEquals(4.0, m.getLength(false), EPS);
        assertEquals(1.0f, m.getWidth(false), 1e-6f);
        assertEquals(1.0, m.getDirection(false).z, EPS);
        assertEquals(5.0f, m.getPoint(false).z, 1e-6f);
        // the frame starts at the first end and its normal runs along the axis
        assertEquals(3.0, m.getFrame().getOrigin().z, EPS);
        assertEquals(1.0f, m.getFrame().getNormal().z, 1e-6f);
        // flipping the ends flips the axis
        m.setEnds(m.getVertex(1, false), m.getVertex(0, false), 0.5);
        assertEquals(-1.0, m.getDirection(false).z, EPS);
        assertEquals(7.0f, m.getEndPoint(0, false).z, 1e-6f);
    }

    @Test
    void measureOfMeetingEndsHasNoAxis() {
        Measure m = new Measure(null, null);
        // Equal ends are expected to give a zero-length direction and a scale of 0.
        m.setEnds(new Vector34(2, 2, 2), new Vector34(2, 2, 2), 1);
        assertEquals(0.0, m.getDirection(false).length(), EPS);
        assertEquals(0.0, m.computeScale(false), EPS);
    }

    @Test
    void bodyResetGoesBackToTheCommittedEnds() {
        Body body = new Body(null, null);
        // From (0,0,0) to (3,4,0) the length is 5 and the unit direction's x is 3/5 = 0.6. The 1
        // passed here gives a first dimension of 2 and a cap size of 1.
        body.setAxis(new Point4(0, 0, 0), new Point4(3, 4, 0), 1);
        body.commit();
        body.setEndPoint(1, new Point4(6, 8, 0));
        assertEquals(10.0f, body.getLength(false), 1e-5f);
        // Moving end 1 to (6,8,0) doubles the length to 10. reset then returns to the ends saved
        // by commit, not to the ends last set.
        body.reset();
        assertEquals(5.0f, body.getLength(false), 1e-5f);
        assertEquals(0.6, body.getDirection(false).x, EPS);
        assertEquals(2.0f, body.getDimensions(false)[0], 1e-6f);
        assertEquals(1.0, body.getCapSize(false), EPS);
    }

    @Test
    void boxAxisRunsThroughItsFaceCentres() {
        CurveData frame = new CurveData();
        frame.setOrigin(new Point4(10, 0, 0));
        // With sides 1, 2 and 3, the axis runs along z through the origin's x of 10. The ends lie
        // at z -3 and 3, and the diameter of 4 is twice the second side.
        BoxBody box = BoxBody.create(frame, null, 1, 2, 3);
        assertEquals(-3.0, box.getEndPoint(0, false).z, EPS);
        assertEquals(3.0, box.getEndPoint(1, false).z, EPS);
        assertEquals(10.0, box.getEndPoint(1, false).x, EPS);
        assertEquals(4.0f, box.getDiameter(false), 1e-6f);
        // new sides keep the box's centre
        box.setDimensions(2, 2, 10, true);
        assertEquals(-5.0, box.getEndPoint(0, false).z, EPS);
        assertEquals(10.0f, box.getLength(false), 1e-5f);
        assertEquals(2.0f, box.getWidth(false), 1e-6f);
    }

    @Test
    void shapeLabelsComeFromTheSettingsTable() {
        String[] names = BaseShape.labelNames;
        String[] values = BaseShape.labelValues;
        // Both label tables are static, so they are saved here and restored in finally.
        try {
            BaseShape.labelNames = new String[] { "a", "b" };
            BaseShape.labelValues = new String[] { "Alpha", null };
            BaseShape shape = new BaseShape();
            assertEquals(0, shape.getStateIndex("a"));
            assertEquals(-1, shape.getStateIndex("c"));
            assertEquals("Alpha", shape.formatLabel("a"));
            // A name that is found but has a null value falls back to the name itself, while an
            // unknown name has index -1.
            assertEquals("b", shape.formatLabel("b"));
        } finally {
            BaseShape.labelNames = names;
            BaseShape.labelValues = values;
        }
    }

    @Test
    void lockedShapeRefusesPermissionsAndRecalculationBuildsIt() {
        BaseShape shape = new BaseShape();
        shape.permissions = 2;
        assertTrue(shape.hasPermission((byte) 2));
        // Locking withdraws a permission that the byte mask otherwise grants.
        shape.setLocked(true, true);
        assertFalse(shape.hasPermission((byte) 2));
        shape.setLocked(false, false);
        // Clearing the cache marks the shape for refresh. A RECALCULATE_SHAPE notice then builds
        // the shape and clears that mark.
        shape.clearCache();
        assertTrue(shape.needsRefresh());
        shape.notifyChange(ChangeType.RECALCULATE_SHAPE, false);
        assertTrue(shape.isBuilt());
        assertFalse(shape.needsRefresh());
    }
}
