/*
 * Hit.fit finds a main axis from a set of directions and Hit.find a plane through samples;
 * TubeSegment behaves as a scaled ball with signed distances, Shape2 as a diamond in its box, and
 * SolidShape.finish fans each face into triangles.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import geom.Point4;
import geom.Vector3;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/** Fits of directions and planes, the tube balls, the diamond marker and the solid's triangles. */
class ShapeFitsTest {

    /**
     * A minimal Sample holding just a position; id and flags are fixed at zero.
     */
    private static Sample sample(float x, float y, float z) {
        return new Sample() {
            public float getX() { return x; }
            public float getY() { return y; }
            public float getZ() { return z; }
            public int getId() { return 0; }
            public int getFlags() { return 0; }
        };
    }

    @Test
    void fitFindsTheMainAxisOfOpposedDirections() {
        // Two directions point along +x and one along −x; they fit one axis, whose sign follows
        // the first direction.
        List<Vector3> dirs = List.of(new Vector3(1, 0.1, 0), new Vector3(-1, 0.1, 0), new Vector3(1, -0.1, 0));
        Hit hit = Hit.fit(dirs, 3, true);
        assertEquals(1.0, Math.abs(hit.direction.x), 0.02);
        assertTrue(hit.direction.x > 0, "points to the side of the first direction");
        // An empty list gives null rather than an axis.
        assertNull(Hit.fit(new ArrayList<Vector3>(), 3, true));
    }

    @Test
    void planeThroughSamplesHasTheirNormalAndCentre() {
        List<Sample> samples = List.of(sample(0, 0, 2), sample(4, 0, 2), sample(0, 4, 2), sample(4, 4, 2));
        // Four corners at z=2 give the normal (0,0,1) and a centre at x=(0+4+0+4)/4=2; two samples
        // fix no plane, so null.
        Hit hit = Hit.find(samples, 0, true);
        assertEquals(1.0, hit.normal.z, 1e-9);
        assertEquals(2.0, hit.hitPoint.x, 1e-9);
        assertNull(Hit.find(samples.subList(0, 2), 0, true));
    }

    @Test
    void tubeBallDistancesAreSignedAndSnapsReachItsSurface() {
        TubeSegment ball = new TubeSegment(null, null);
        ball.setCenter(new Point4(1, 1, 1), null, false);
        ball.setRadius(2, false);
        ball.setScale(0.5f, false);
        // Distance is |p−c|−r: at the centre 0−2=−2, at (6,1,1) 5−2=3; (2,2,2) at √3≈1.73 lies
        // inside, (4,1,1) at 3 does not.
        assertEquals(-2.0, ball.distanceTo(1, 1, 1), 1e-9);
        assertEquals(3.0, ball.distanceTo(6, 1, 1), 1e-9);
        assertTrue(ball.contains(new Point4(2, 2, 2)));
        assertFalse(ball.contains(new Point4(4, 1, 1)));
        assertEquals(1.0, ball.getSize(true), 1e-9);
        // The snap point toward (11,1,1) lies on the surface at x=1+2=3, and the bounds start at
        // 1−2=−1, both using radius 2 unscaled.
        Point4 snap = ball.getSnapPoints(new Point4(11, 1, 1)).get(1);
        assertEquals(3.0, snap.x, 1e-9);
        assertEquals(-1.0, ball.getBounds().getMin().x, 1e-9);
    }

    @Test
    void diamondMarkerFillsTheMiddleOfItsBoxOnly() {
        Shape2 marker = new Shape2(null, 10, 10);
        assertTrue(marker.contains(5, 5));
        assertFalse(marker.contains(1, 1));
        assertEquals(10.0, marker.getBounds2D().getWidth(), 1e-6);
    }

    @Test
    void solidFacesBecomeFansOfTriangles() {
        SolidShape solid = new SolidShape(null);
        FaceGroup group = new FaceGroup("");
        Face quad = new Face();
        // One four-vertex face, which finish splits into (0,1,2) and (0,2,3) around vertex 0.
        for (int i = 0; i < 4; i++) {
            quad.add(i);
        }
        group.add(quad);
        solid.faces.add(group);
        solid.finish();
        assertArrayEquals(new int[] { 0, 1, 2, 0, 2, 3 }, solid.triangles);
    }
}
