/*
 * Checks the sampling that path tracing relies on. A ruler box added to an event set in isolate
 * mode lets through only the points inside it, and in exclude mode only the others, with a group
 * cache filled on use and emptied by dispose. Sampler measures a strip of points at a seed point
 * and returns null where no points lie. Submitting half traces as "invalid" detaches them from
 * their document.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import clipping.ClipMode;
import geometry.Vector34;
import grid.Group2;

import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jogamp.vecmath.Point3d;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * What PathTracer's trace rests on (PathTracer itself has an empty string table: it cannot load): the points
 * a ruler selection lets through, and the measure of a path at a point.
 */
class PathSampleTest {

    /**
     * Each point is written as three floats, 12 bytes a record, narrowing the doubles. A FileNode
     * with an XyzRecordCodec describes the file, and the NodeTree wraps it for the samplers.
     */
    static NodeTree tree(Path dir, double[][] points) throws Exception {
        ByteBuffer records = ByteBuffer.allocate(12 * points.length);
        for (double[] p : points) {
            records.putFloat((float) p[0]).putFloat((float) p[1]).putFloat((float) p[2]);
        }
        Path file = dir.resolve("r.bin");
        Files.write(file, records.array());
        FileNode node = new FileNode();
        node.name = "r";
        node.pointCount = points.length;
        node.file = file.toFile();
        node.codec = new XyzRecordCodec(false);
        return new NodeTree(node, new Document3("scan", null, false), new BoundingBox(), null);
    }

    static List<Double> xs(List<Candidate> points) {
        List<Double> xs = new ArrayList<>();
        for (Candidate p : points) {
            // x is rounded to two decimals so the float narrowing does not break list equality.
            xs.add(Math.round(p.getX() * 100) / 100.0);
        }
        return xs;
    }

    @Test
    void aRulerSelectionIsolatesOrExcludesThePointsInItsBoxAlongItsDirection(@TempDir Path dir) throws Exception {
        NodeTree tree = tree(dir, new double[][] { { -0.1, 0, 0 }, { 0.1, 0, 0 }, { 0.2, 0.01, 0 }, { 0.5, 0, 0 },
                { 0.1, 0.2, 0 } });
        Transform frame = new Transform();
        frame.setOrigin(new Point3d(0, 0, 0));
        frame.setDirection((geometry.Coordinate2) new Vector34(1, 0, 0), false);
        // With the frame at the origin along x, only (0.1,0,0) and (0.2,0.01,0) of the five points
        // fall in the box. -0.1 and 0.5 lie outside it along x, and (0.1,0.2,0) lies 0.2 off the
        // axis.
        RulerSelection2 box = RulerSelection2.create(frame, tree.getDocument(), -0.05, -0.05, 0.0, 0.05, 0.05, 0.3, "",
                0.0f, false, false, false, false, false);

        EventDispatcher set = new EventDispatcher(tree, null, true, "set");
        set.add(box, tree.getDocument(), ClipMode.ISOLATE);
        Map<Group2, Group2> cache = new HashMap<>();
        List<Candidate> inside = Sampling.sample(set, tree.getDocument(), 1, null, 0, ExtendedPoint::new, cache);
        assertEquals(List.of(0.1, 0.2), xs(inside));
        assertTrue(inside.get(0) instanceof ExtendedPoint);
        // Sampling stores one group in the cache that is passed in.
        assertEquals(1, cache.size());

        set.remove(box);
        set.add(box, tree.getDocument(), ClipMode.EXCLUDE);
        // Re-added in exclude mode, the same box lets through the other three points, in file
        // order.
        assertEquals(List.of(-0.1, 0.5, 0.1), xs(Sampling.sample(set, tree.getDocument(), 1, null, 0, ExtendedPoint::new, cache)));

        Group2.dispose(cache);
        // dispose empties the cache it is given.
        assertTrue(cache.isEmpty());
    }

    @Test
    void aPathIsMeasuredAlongTheWayItsPointsRunAndNotWhereNoneLie(@TempDir Path dir) throws Exception {
        List<double[]> points = new ArrayList<>();
        // The loop gives 21 x positions from 0.40 to 0.60, each with a point at y +0.01 and y
        // -0.01: a strip along x of width 0.02.
        for (int i = 40; i <= 60; i++) {
            points.add(new double[] { i / 100.0, 0.01, 0 });
            points.add(new double[] { i / 100.0, -0.01, 0 });
        }
        NodeTree tree = tree(dir, points.toArray(new double[0][]));
        // getTree is overridden so the sampler reads the strip built above.
        Document3 document = new Document3("scan", null, false) {
            @Override
            public NodeTree getTree() {
                return tree;
            }
        };
        SampleSettings settings = new SampleSettings(true, 0.005, 0.8);

        PathSample sample = Sampler.sample(new Vector34(0.5, 0.002, 0), 1.2, 0.002, 0.03, settings, document,
                new ArrayList<>(), null, false, 0, null, null, true, null, 2);
        assertNotNull(sample);
        // The sampled direction is nearly along x, the way the points run.
        assertTrue(Math.abs(sample.getSample().getDirection().x) > 0.9);
        assertEquals(0.5, sample.getX(), 1e-6);
        // The seed at y 0.002 is placed on the strip's centre line at y 0.
        assertEquals(0.0, sample.getY(), 1e-6);
        // the points lie 0.01 either side of the line: a size of 0.02, at the scale 0.8
        assertEquals(0.016, sample.weight, 0.003);

        // Far from every point there is nothing to measure, so the result is null.
        assertNull(Sampler.sample(new Vector34(10, 10, 10), 1.2, 0.002, 0.03, settings, document, new ArrayList<>(),
                null, false, 0, null, null, true, null, 2));
    }

    @Test
    void theHalfTracesHandedToTheProgramLeaveTheirDocumentAndTheMergedOneStays() {
        Application2 app = new Application2(null, new PropertyMap(), false);
        Document2 document = new Document2();
        Progress half = new Progress(null, null);
        half.attachTo(document, "half", false, false, false, false);
        Progress merged = new Progress(null, null);
        merged.attachTo(document, "merged", false, false, false, false);

        PropertyMap request = new PropertyMap();
        request.put("invalid", List.of(half));
        request.put("flag", true);
        // Traces listed under "invalid" leave their document; traces not listed stay attached.
        app.submit(request);

        assertNull(half.getDocument());
        assertSame(document, merged.getDocument());
    }
}
