/*
 * The pieces of a point-cloud shape search are checked one by one: Diagnostics collects candidates
 * inside box and cylinder regions or around a pivot, Section tests box membership, ContourTracer
 * grids a cross-section, CurveSmoother fits an axis, Tracer fits a slice's circle, Clusterer finds
 * run directions, PathSplitter bends a path towards the points, BuildUtil builds a flat run and
 * PassTask reacts to cancelling.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;
import static unnamed.PathSampleTest.tree;
import static unnamed.PathSampleTest.xs;

import geom.Canvas;
import geom.IntPoint;
import geometry.Point2;
import geometry.Vector3;
import geometry.Vector34;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules of the pieces ShapeBuilder's search rests on (ShapeBuilder itself has an empty string table): the
 * points taken in a region, the cross-section grid, the box section, the axis fit, the slice's circle, the
 * run directions about a pivot, the path split where its run bends and the flat run built in front of a start.
 */
class ShapePiecesTest {

    /**
     * Wraps a built tree as content that is always ready; load and release do nothing.
     */
    private static Bits content(NodeTree tree) {
        return new Bits() {
            public void load(Consumer<Float> progress) {
            }

            public boolean isReady() {
                return true;
            }

            public NodeTree getScene() {
                return tree;
            }

            public void release() {
            }
        };
    }

    @Test
    void theSearchTakesThePointsInItsRegionsOnePerCellAndThoseAroundAPivot(@TempDir Path dir) throws Exception {
        // x 0 and 0.01 fall in the 0.1 box about the origin and x 1.0 in the cylinder from 0.9 to
        // 1.1 of radius 0.05; x 0.3 and the point 0.5 off the axis fall in neither.
        NodeTree tree = tree(dir, new double[][] { { 0.0, 0, 0 }, { 0.01, 0, 0 }, { 0.3, 0, 0 }, { 1.0, 0.02, 0 },
                { 1.0, 0.5, 0 } });
        Transform frame = new Transform();
        frame.setNormal(new Vector3(0, 0, 1), true);
        Section box = Section.create(frame, null, 0.1, 0.1, 0.1);
        Measure cylinder = new Measure(null, null);
        cylinder.setEnds(new Vector34(0.9, 0, 0), new Vector34(1.1, 0, 0), 0.05);
        List<Condition> items = List.of(new Condition(box), new Condition(cylinder));
        Map<grid.Group2, grid.Group2> cache = new HashMap<>();

        List<Candidate> found = Diagnostics.collect(items, List.of(content(tree)), null, null, false, 0, null, 0,
                ExtendedPoint::new, cache, 0.0, 1);
        assertEquals(List.of(0.0, 0.01, 1.0), xs(found));
        assertTrue(found.get(0) instanceof ExtendedPoint);
        // With a cell of 0.05, x 0 and 0.01 share one cell and only the first is kept.
        assertEquals(List.of(0.0, 1.0), xs(Diagnostics.collect(items, List.of(content(tree)), null, null, false, 0,
                null, 0, ExtendedPoint::new, cache, 0.05, 1)));
        // From pivot (0.1,0,0) the points 0, 0.01 and 0.3 lie within 0.25, at 0.1, 0.09 and 0.2; x
        // 1.0 does not.
        assertEquals(List.of(0.0, 0.01, 0.3), xs(Diagnostics.collectAround(new Vector34(0.1, 0, 0), null, 0.25, null,
                List.of(content(tree)), null, false, 0, ExtendedPoint::new, 1, cache)));
        grid.Group2.dispose(cache);
    }

    @Test
    void aBoxSectionHoldsThePointsWithinItsHalfSizesAlongItsFrame() {
        Transform frame = new Transform();
        frame.setOrigin(new Vector34(1, 0, 0));
        frame.setNormal(new Vector3(1, 0, 0), true);
        // The normal is x, so 0.5 is the half length along x and 0.1 the half size across: 1.45
        // lies 0.45 from the origin at 1 and fits, 1.55 does not, y 0.15 exceeds 0.1; length and
        // width give the full sizes 1.0 and 0.2.
        Section section = Section.create(frame, null, 0.1, 0.1, 0.5);
        assertTrue(section.matches(1.45, 0.05, -0.05));
        assertFalse(section.matches(1.55, 0, 0));
        assertFalse(section.matches(1.0, 0.15, 0));
        assertEquals(1.0, section.getLength(false), 1e-9);
        assertEquals(0.2, section.getWidth(false), 1e-6);
    }

    @Test
    void theCrossSectionGridKeepsThePointsOfTheContourAtItsCellAndDrawsRowsBottomUp() {
        // A 20×20 grid of 0.1 cells with corner (−1,−1), so (0,0) falls in cell (10,10).
        ContourTracer grid = new ContourTracer(new Canvas(-1f, -1f), 20, 20, 0.1, false);
        List<Point2> points = List.of(new Point2(0.01, 0.01), new Point2(0.11, 0.01), new Point2(-0.55, 0.61));
        grid.addPoints(points, 1, null, false, true);
        grid.process();
        IntPoint origin = grid.toCell(0.0, 0.0);
        assertEquals(10, origin.x);
        assertEquals(10, origin.y);
        // The one contour touching cell (10,10) holds the two nearby points as indices 0 and 1.
        List<Integer> ids = grid.findContoursInWindow(origin.x, origin.y, 1, 1);
        assertEquals(1, ids.size());
        assertEquals(List.of(0, 1), grid.getSegments().get(ids.get(0)).get(0).getPixelIndices());
        BufferedImage image = grid.render(grid.getSegments(), grid.getColumns(), grid.getRows(), 50);
        // Rows are drawn bottom-up, so grid row 10 is image row 20−1−10=9, which is grey; image
        // row 10 stays black.
        assertEquals(0x7f7f7f, image.getRGB(10, 20 - 1 - 10) & 0xffffff);
        assertEquals(0, image.getRGB(10, 10) & 0xffffff);
    }

    @Test
    void theAxisFitRunsThroughThePointsFromTheFirstTowardsTheLast() {
        List<Object> points = List.of(new Vector34(0, 0, 2), new Vector34(0, 0.01, 1), new Vector34(0, -0.01, 0),
                new geometry.Vec3(0f, 0f, -1f));
        // The list mixes Vector34 and Vec3 points; they descend from z 2 to −1, so the axis points
        // along −z, its origin sits at the mean z (2+1+0−1)/4=0.5, and z −1.5 is at depth
        // 0.5−(−1.5)=2.
        Transform axis = CurveSmoother.fitAxis(points);
        assertEquals(-1.0, axis.getNormal().z, 1e-3);
        assertEquals(0.5, axis.getOrigin().z, 1e-6);
        assertEquals(2.0, axis.depthAt(0, 0, -1.5), 1e-3);
        // A single point fixes no axis, so null.
        assertNull(CurveSmoother.fitAxis(List.of(new Vector34(1, 1, 1))));
    }

    @Test
    void aSliceTracesTheCircleOfItsPointsInItsWindow() {
        Transform frame = new Transform();
        frame.setOrigin(new Vector34(0, 0, 5));
        frame.setNormal(new Vector3(0, 0, 1), true);
        List<Point2> points = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            double a = i * Math.PI / 6;
            points.add(new Point2(0.05 + 0.2 * Math.cos(a), -0.03 + 0.2 * Math.sin(a)));
        }
        points.add(new Point2(3.0, 3.0));
        // Twelve points on a circle of radius 0.2 about (0.05,−0.03) and an outlier at (3,3)
        // outside the 1.0 window; the sample's weight is the diameter 0.4 and its position the
        // centre mapped through the frame.
        slicing.Tracer tracer = slicing.Tracer.trace(frame, 1.0, 1.0, points, null, 0, 0, null, "", false, null, 0, 0,
                0, 0);
        PathSample sample = tracer.sampleAt(0.0, 0.0);
        assertEquals(0.4, sample.weight, 1e-9);
        Vector34 expected = frame.pointAt(0.05, -0.03, 0.0);
        assertEquals(0.0, sample.getPosition().distance(expected), 1e-9);
        assertEquals(1.0, sample.getSample().getDirection().z, 1e-9);
        // Two points are too few for a circle, so null.
        assertNull(slicing.Tracer.trace(frame, 1.0, 1.0, points.subList(0, 2), null, 0, 0, null, "", false, null, 0,
                0, 0, 0));
    }

    @Test
    void theRunDirectionsAboutAPivotFollowTheRunItsPointsMake() {
        List<Candidate> samples = new ArrayList<>();
        for (int i = -20; i <= 20; i++) {
            // 41 points along (2,1,0) with a small alternating z jitter, plus an outlier at
            // (5,5,5); the six directions must fit an axis along (2,1,0).
            samples.add(new ExtendedPoint(new Vector34(0.01 * i, 0.005 * i, (i % 2) * 0.001)));
        }
        samples.add(new ExtendedPoint(new Vector34(5, 5, 5)));
        List<Vector3> directions = Clusterer.cluster(new Vector34(0, 0, 0), null, 100, 0.05, samples, 6);
        assertEquals(6, directions.size());
        Hit axis = Hit.fit(directions, 4, true);
        Vector3 expected = new Vector3(2, 1, 0);
        expected.normalize();
        assertEquals(1.0, Math.abs(axis.direction.dot(new geom.Vector3(expected.x, expected.y, expected.z))), 1e-3);
    }

    @Test
    void aPathIsSplitWhereTheRunItFollowsBendsAwayFromItAndFailsWhereItFollowsNothing(@TempDir Path dir)
            throws Exception {
        List<double[]> bent = new ArrayList<>();
        for (int i = 0; i <= 100; i++) {
            double x = i / 100.0;
            bent.add(new double[] { x, 0.6 * x * (1 - x), 0 });
        }
        SessionContext session = new SessionContext(null, false, 0, 0);
        session.addItems(List.of(content(tree(dir, bent.toArray(new double[0][])))));
        Progress path = new Progress(null, null);
        path.setGeometry(List.of(new Vector34(0, 0, 0), new Vector34(1, 0, 0)), 0.1f);
        // The points follow y=0.6x(1−x), peaking at 0.15 at x 0.5; splitting the straight path
        // gives 2, with the new middle point near x 0.5 and above y 0.13.
        assertEquals(2, PathSplitter.splitPath(session, path, null, false, 0, null, true, true, true, ""));
        assertEquals(0.5, path.getPoints(false).get(1).x, 0.02);
        assertTrue(path.getPoints(false).get(1).y > 0.13);

        Progress elsewhere = new Progress(null, null);
        elsewhere.setGeometry(List.of(new Vector34(0, 5, 0), new Vector34(1, 5, 0)), 0.1f);
        // A path at y=5 has no points near it, and −1 reports the failure.
        assertEquals(-1, PathSplitter.splitPath(session, elsewhere, null, false, 0, null, true, true, true, ""));
    }

    @Test
    void aFlatRunIsBuiltFromThePointsInTheConeInFrontOfTheStart(@TempDir Path dir) throws Exception {
        List<double[]> points = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            // Four points ahead at x 0.1 to 0.4 with y ±0.02, one behind at −0.3 and one at
            // (0.1,0.4) far outside the π/4 cone; the run spans 0.4−0.1=0.3 long and
            // 0.02−(−0.02)=0.04 wide.
            points.add(new double[] { 0.1 * i, i == 1 || i == 4 ? 0.02 : -0.02, 0 });
        }
        points.add(new double[] { -0.3, 0, 0 });
        points.add(new double[] { 0.1, 0.4, 0 });
        List<Bits> contents = List.of(content(tree(dir, points.toArray(new double[0][]))));
        Measure run = BuildUtil.buildCFlat(new Vector34(0, 0, 0), new geometry.Direction(1, 0, 0), Math.PI / 4, 1.0,
                contents, null, null, null, false, 0, null, "", null, null, "");
        assertEquals(0.3, run.getLength(false), 1e-3);
        assertEquals(0.04, run.getWidth(false), 1e-3);
        // Facing z with a π/8 cone, no point at z 0 lies in front, so no run.
        assertNull(BuildUtil.buildCFlat(new Vector34(0, 0, 0), new geometry.Direction(0, 0, 1), Math.PI / 8, 1.0,
                contents, null, null, null, false, 0, null, "", null, null, ""));
    }

    @Test
    void aStrideOfACanceledSearchFilesNoChainButFlagsItsMonitor() {
        Reporter reporter = new Reporter(null);
        // Even when cancelled, the task files key 1 with a null chain and sets that key's monitor.
        reporter.cancel();
        Map<Integer, java.util.concurrent.atomic.AtomicBoolean> monitors = new HashMap<>();
        monitors.put(1, new java.util.concurrent.atomic.AtomicBoolean(false));
        Map<Integer, Chain> results = new HashMap<>();
        new PassTask(reporter, null, 0.1, new Transform(), 0.3, List.of(), "", 0.2, 0.01, 0.01, null, false, monitors, 1,
                results).run();
        assertTrue(monitors.get(1).get());
        assertTrue(results.containsKey(1));
        assertNull(results.get(1));
    }
}
