/*
 * Checks how Intersection maps pixels of a CaptureArea onto the projection's near plane, and the
 * ray, axis and offsets it derives from them.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import geom.Point2;
import geom.Point4;
import geometry.Vector3;
import geometry.Vector34;

import org.junit.jupiter.api.Test;

class GeometryTest {

    /** A 200 x 100 pixel view from the origin looking down -z, 45 degrees each way, near plane at 1. */
    private static CaptureArea view() {
        CaptureArea area = new CaptureArea("v", "View");
        area.setSize(200, 100);
        area.setProjection(new Projection(new Vector34(0, 0, 0), new Vector3(0, 0, -2), new Vector3(0, 1, 0),
                Math.PI / 4, Math.PI / 4, 1.0, 100.0));
        return area;
    }

    @Test
    void dragPicksTheAnchorAndCurrentPixelsOnTheNearPlane() {
        // The second pixel (100,50) is the centre of the 200 x 100 view and maps to start
        // (0,0,-1). The first pixel (200,0) is the top-right corner: 45 degrees at distance 1
        // gives end (1,1,-1). The axis runs from start to end, the ray follows the view direction,
        // and the offsets are the distances from the eye, 1 and sqrt(3).
        Intersection i = new Intersection(view(), new Point2(200, 0), new Point2(100, 50), null);
        assertTrue(i.getStart().epsilonEquals(new Point4(0, 0, -1), 1e-9));
        assertTrue(i.getEnd().epsilonEquals(new Point4(1, 1, -1), 1e-9));
        assertTrue(i.ray.epsilonEquals(new geom.Vector3(0, 0, -1), 1e-9));
        assertTrue(i.axis.epsilonEquals(new geom.Vector3(1, 1, 0), 1e-9));
        assertEquals(1.0, i.startOffset, 1e-9);
        assertEquals(Math.sqrt(3), i.endOffset, 1e-9);
    }

    @Test
    void withoutCurrentPixelTheAxisIsTheViewsRightAxis() {
        // Without a current pixel, the bottom-left anchor (0,100) maps to (-1,-1,-1). The axis
        // falls back to the view's right (1,0,0), and both offsets are equal.
        Intersection i = new Intersection(view(), null, new Point2(0, 100), null);
        assertTrue(i.point.epsilonEquals(new Point4(-1, -1, -1), 1e-9));
        assertTrue(i.axis.epsilonEquals(new geom.Vector3(1, 0, 0), 1e-9));
        assertEquals(i.startOffset, i.endOffset, 1e-12);
    }
}
