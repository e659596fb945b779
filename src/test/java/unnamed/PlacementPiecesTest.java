/*
 * Checks the pieces a placement run is built from: RunContext's cancel state, its binding of a
 * start point and two walls to one document, and its constraints from bound groups; Group's
 * lengths; PointPicker's line through points; and PairTest, which reshapes a group along the
 * document's run of points.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import geom.Point4;

import org.junit.jupiter.api.Test;

/** The rules PlacementExporter's pieces rest on: its run state, its group, the line fit, the group's pairing. */
class PlacementPiecesTest {

    /**
     * A group whose target is its name and which has no graphic.
     */
    private static Bound group(String name) {
        return new Bound() {
            public Object getGraphic() { return null; }
            public Object getTarget() { return name; }
        };
    }

    @Test
    void theRunStopsWhenItOrItsOwnerIsCancelled() {
        Owner owner = new Owner();
        RunContext context = new RunContext(owner, false, 0.0, 1.0);
        assertFalse(context.isCancelled());
        // Cancelling the owner is enough; the context itself is not cancelled directly.
        owner.cancel();
        assertTrue(context.isCancelled());

        RunContext alone = new RunContext(null, false, 0.0, 1.0);
        alone.cancel();
        assertTrue(alone.isCancelled());
        // With no owner, the context's own cancel is what counts, and Reporter reports it as
        // cancelled.
        assertTrue(Reporter.checkCanceled(alone));
    }

    @Test
    void theStartAndTheWallsAreGivenOnlyInTheBoundDocument() {
        Document2 document = new Document2();
        Point4 start = new Point4(1, 2, 3);
        RunContext context = new RunContext(null, false, 0.0, 1.0);
        context.bind(start, document);
        context.wallA = new Point4(0, 0, 0);
        context.wallB = new Point4(0, 0, 5);

        assertSame(start, context.pointFor(document));
        // wallA and wallB are public fields set after binding, yet they are still returned for the
        // bound document.
        assertSame(context.wallA, context.volumeStart(document));
        assertSame(context.wallB, context.volumeEnd(document));

        Document2 other = new Document2();
        assertNull(context.pointFor(other));
        assertNull(context.volumeStart(other));
        assertNull(context.volumeEnd(other));
    }

    @Test
    void theItemsAreTheRunsConstraintsEachBoundToItsGroup() {
        Bound a = group("a");
        Bound b = group("b");
        RunContext context = new RunContext(null, false, 0.0, 1.0);
        context.setItems(List.of(a, b));
        // A second call replaces the items rather than adding to them, and each constraint gets
        // weight 1.0.
        context.setItems(List.of(b));

        List<Constraint> constraints = context.getConstraints();
        assertEquals(1, constraints.size());
        assertSame(b, constraints.get(0).getBound());
        assertEquals(1.0, constraints.get(0).getWeight());

        context.setItems(null);
        assertTrue(context.getConstraints().isEmpty());
    }

    @Test
    void aGroupCountsForTheLengthOfItsLineAndIsABodyFromItsFirstPointToItsLast() {
        Group group = new Group(null, new Document2());
        group.setPoints(List.of(new Point4(0, 0, 0), new Point4(3, 4, 0), new Point4(3, 4, 2)), 0.5F);
        group.commit();
        // The line runs 5 from (0,0,0) to (3,4,0) and 2 up to (3,4,2), so the total is 7.
        assertEquals(7.0, group.getTotalLength(), 1e-9);
        Unit2 unit = group;
        assertEquals(7.0, unit.getValue(), 1e-9);
        assertEquals(3, unit.getIndex());
        // as a body it runs from its first point to its last
        assertEquals(Math.sqrt(29), group.getLength(false), 1e-5);
        assertEquals(1.0F, group.getDiameter(false));
    }

    @Test
    void thePickedLineRunsThroughThePointsFromTheFirstTowardsTheLast() {
        List<Point4> points = new ArrayList<>();
        for (int i = 5; i >= 0; i--) {
            points.add(new Point4(1, 2 * i, 0.01 * (i % 2)));
        }
        CurveData ray = PointPicker.pick(points);
        // Points run from y 10 down to 0 at x 1, so the direction is -y and the origin's y 5 is
        // the mean of the six y values.
        assertEquals(-1.0, ray.getDirection().y, 1e-3);
        assertEquals(5.0, ray.getOrigin().y, 1e-6);
        assertEquals(1.0, ray.getOrigin().x, 1e-6);
        assertNull(PointPicker.pick(List.of(new Point4(1, 1, 1))));
    }

    private static void addPoint(Document2 document, double x, double y, double z) {
        Node4 node = new Node4();
        geometry.Matrix4 matrix = new geometry.Matrix4();
        matrix.setIdentity();
        matrix.setTranslation(new org.jogamp.vecmath.Vector3d(x, y, z));
        node.setMatrix(matrix);
        document.addNode(node);
    }

    @Test
    void aPairedGroupBendsWithItsRunAndOneFollowingNothingFails() {
        Document2 document = new Document2();
        // a run from (0,0,0) up to (5,0.8,0) and down to (10,0,0): the straight group leaves it at its middle
        for (int i = 0; i <= 100; i++) {
            double x = 0.1 * i;
            addPoint(document, x, x <= 5 ? 0.16 * x : 0.16 * (10 - x), 0);
        }
        Group group = new Group(null, document);
        group.setPoints(List.of(new Point4(0, 0, 0), new Point4(10, 0, 0)), 0.5F);
        RunContext context = new RunContext(null, false, 0.0, 1.0);

        // The straight group's midpoint (5, 0, 0) lies 0.8 from the run's peak, so pairing should
        // split it into at least two segments, and the result counts them.
        int segments = PairTest.pair(context, group, null, false, 0, null, true, true, true, "");
        assertTrue(segments >= 2);
        assertEquals(segments, group.getPointCount() - 1);
        boolean nearBend = false;
        for (Point4 vertex : group.getPoints()) {
            nearBend |= vertex.distance(new Point4(5, 0.8, 0)) < 0.2;
        }
        assertTrue(nearBend);

        Group astray = new Group(null, document);
        astray.setPoints(List.of(new Point4(0, 20, 0), new Point4(10, 20, 0)), 0.5F);
        // A group about 20 away from every run point finds nothing to follow and pairing returns
        // -1.
        assertEquals(-1, PairTest.pair(context, astray, null, false, 0, null, true, true, true, ""));
    }
}
