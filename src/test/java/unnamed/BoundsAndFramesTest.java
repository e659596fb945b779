/*
 * Tests the geometry helpers: BoundingBox and Bounds2 grow from points, and CurveData maps points
 * between local and world coordinates in an orthonormal frame. PlaneSurface spans a plane through
 * three points, Sampler places points on a circle in a frame, and Transform works as a camera
 * frame.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import geom.Point32;
import geom.Point4;
import geom.Vector32;
import geometry.ClipPlane;
import geometry.Vector34;

import org.junit.jupiter.api.Test;

class BoundsAndFramesTest {

    @Test
    void boxGrowsByPointsAndBoxesAndEmptyBoxesAddNothing() {
        BoundingBox box = new BoundingBox();
        // Both a new, empty box and null count as invalid.
        assertFalse(BoundingBox.isValid(box));
        assertFalse(BoundingBox.isValid(null));
        box.include(1, 2, 3);
        // Including an empty box adds nothing, so the box still holds the single point and has
        // zero size.
        box.include(new BoundingBox());
        assertTrue(BoundingBox.isValid(box));
        assertEquals(0, box.edgeLength(), 0);
        BoundingBox other = new BoundingBox();
        other.include(-1, 0, 7);
        box.include(other);
        // Combining (1,2,3) with (-1,0,7) takes the smaller and the larger value on each axis.
        assertEquals(new Vector34(-1, 0, 3), box.getMin());
        assertEquals(new Vector34(1, 2, 7), box.getMax());
        assertEquals(new Vector34(0, 1, 5), box.getCenter());
        // The sides are 2, 2 and 4, so edgeLength is the largest, 4. The radius is half the
        // diagonal, 0.5·√24 ≈ 2.449.
        assertEquals(4, box.edgeLength(), 1e-12);
        assertEquals(0.5 * Math.sqrt(4 + 4 + 16), box.radius(), 1e-12);
        assertEquals(0, box.distanceTo(0, 1, 5), 0);
        // (4,6,5) lies 3 past max x and 4 past max y but inside in z, giving √(9+16) = 5; the
        // centre gives 0.
        assertEquals(5, box.distanceTo(new Vector34(4, 6, 5)), 1e-12);
    }

    @Test
    void cubeSettersKeepTheCentreAndTransformMovesTheCorners() {
        BoundingBox box = new BoundingBox();
        // The centre is (1,1,1) and the half size is 2, giving min (-1,-1,-1). scale(0.5) halves
        // the cube about that centre, so the edge becomes 2 and the min (0,0,0), which the
        // translation by 10 in x moves to (10,0,0).
        box.setPlane(new ClipPlane(1, 1, 1));
        box.setHalfSize(2);
        assertEquals(new Vector34(-1, -1, -1), box.getMin());
        box.scale(0.5);
        assertEquals(2, box.getLength(), 1e-12);
        geom.Transform t = new geom.Transform();
        t.setIdentity();
        t.setTranslation(new org.jogamp.vecmath.Vector3d(10, 0, 0));
        assertEquals(new Vector34(10, 0, 0), box.transformed(t).getMin());
        // Transforming an empty box leaves it empty.
        assertFalse(BoundingBox.isValid(new BoundingBox().transformed(t)));
    }

    @Test
    void rectangleHasAreaOnlyWithTwoSpreadPoints() {
        Bounds2 r = new Bounds2();
        // Points along x give width 4 but height 0, so there is no area until (1,-2) adds a height
        // of 2.
        assertFalse(Bounds2.hasArea(r));
        r.include(0, 0);
        r.include(4, 0);
        assertFalse(Bounds2.hasArea(r));
        r.include(1, -2);
        assertTrue(Bounds2.hasArea(r));
        assertEquals(4, r.width(), 0);
        assertEquals(2, r.height(), 0);
    }

    @Test
    void frameIsRightHandedAndMapsPointsBothWays() {
        CurveData frame = new CurveData();
        frame.setOrigin(new Point4(1, 2, 3));
        // The axes are normalised: (0,2,0) becomes x (0,1,0), (-3,0,0) becomes y (-1,0,0), and z =
        // x × y = (0,0,1).
        frame.setAxes(new Vector32(0, 2, 0), new Vector32(-3, 0, 0), true, true);
        assertEquals(new Vector32(0, 1, 0), frame.getXAxis());
        assertEquals(new Vector32(-1, 0, 0), frame.getYAxis());
        assertEquals(new Vector32(0, 0, 1), frame.getZAxis());
        // toWorld adds 2x + 3y + 4z to the origin: (1,2,3) + (0,2,0) + (-3,0,0) + (0,0,4) =
        // (-2,4,7). signedDistance then gives the local z, 4.
        Point4 world = frame.toWorld(2, 3, 4);
        assertEquals(new Point4(-2, 4, 7), world);
        assertEquals(new Point4(2, 3, 4), frame.toLocal(world));
        assertEquals(4, frame.signedDistance(world), 1e-12);
        assertEquals(new Point32(-2, 4, 7), frame.toWorld(new Point32(2, 3, 4)));
        // toWorldVector uses the axes without the origin: 2(0,1,0) + 3(-1,0,0) + 4(0,0,1) =
        // (-3,2,4). rotateVector maps that back to (2,3,4).
        assertEquals(new geom.Vector3(-3, 2, 4), frame.toWorldVector(2, 3, 4));
        assertEquals(new geom.Vector3(2, 3, 4), frame.rotateVector(-3, 2, 4));
        Point4 viaMatrix = new Point4(2, 3, 4);
        frame.getMatrix().transform(viaMatrix);
        assertEquals(world, viaMatrix);
    }

    @Test
    void flippedAndNormalFramesStayOrthonormal() {
        CurveData frame = new CurveData();
        // flip makes the normal (0,0,-1) while z still equals x × y.
        frame.flip();
        Vector32 z = new Vector32();
        z.cross(frame.getXAxis(), frame.getYAxis());
        assertEquals(frame.getZAxis(), z);
        assertEquals(new Vector32(0, 0, -1), frame.getNormal());
        // (3,0,4) has length 5, so it is normalised to (0.6,0,0.8), and the x axis is kept
        // perpendicular to it.
        frame.setNormal(new Vector32(3, 0, 4), true);
        assertEquals(new Vector32(0.6f, 0, 0.8f), frame.getNormal());
        assertEquals(0, frame.getXAxis().dot(frame.getNormal()), 1e-6);
        z.cross(frame.getXAxis(), frame.getYAxis());
        assertTrue(z.epsilonEquals(frame.getZAxis(), 1e-6f));
    }

    @Test
    void planeThroughThreePointsMeasuresDistancesAndPlanarity() {
        // The three points lie in z = 1, so (5,5,-3) is 4 away.
        PlaneSurface plane = new PlaneSurface(new Point32(0, 0, 1), new Point32(2, 0, 1), new Point32(0, 3, 1));
        assertTrue(plane.isValid());
        assertEquals(4, plane.distanceTo(5, 5, -3), 1e-6);
        assertEquals(new Vector32(0, 0, 1), plane.getFrame().getNormal());
        assertEquals(new Vector32(0, 1, 0), plane.getFrame().getYAxis());
        // Collinear points span no plane.
        assertFalse(new PlaneSurface(new Point32(0, 0, 0), new Point32(1, 1, 1), new Point32(2, 2, 2)).isValid());
        java.util.List<Point32> quad = new java.util.ArrayList<>(java.util.List.of(new Point32(0, 0, 0),
                new Point32(1, 0, 0), new Point32(2, 0, 0), new Point32(1, 1, 0)));
        // Four points in z = 0 pass the 1e-3 tolerance; a fifth point 0.01 off the plane fails it.
        assertTrue(PlaneSurface.isPlanar(quad, 1e-3));
        quad.add(new Point32(1, 1, 0.01f));
        assertFalse(PlaneSurface.isPlanar(quad, 1e-3));
    }

    @Test
    void circleIsSampledInTheFramePlane() {
        CurveData frame = new CurveData();
        frame.setOrigin(new Point4(0, 0, 5));
        frame.setNormal(new Vector32(1, 0, 0), false);
        // The normal (1,0,0) puts the four samples in the plane x = 0 at radius 2 around (0,0,5);
        // sample 1 lands at local (0,2,0).
        Point32[] pts = Sampler.sampleCircle(frame, 2, 4);
        assertEquals(4, pts.length);
        for (Point32 p : pts) {
            assertEquals(0, p.x, 1e-6);
            assertEquals(2, Math.hypot(p.y, p.z - 5), 1e-6);
        }
        assertTrue(new Point32(frame.toWorld(0, 2, 0)).epsilonEquals(pts[1], 1e-6f));
    }

    @Test
    void cameraFrameLooksAlongADirectionAndMapsPoints() {
        Transform cam = new Transform();
        cam.setPosition(new Vector34(1, 0, 0));
        // The view direction may have any length; looking along (0,0,-2) gives back (0,0,1),
        // opposite to the view direction.
        cam.lookAlong(new geometry.Direction(0, 0, -2), true);
        assertTrue(cam.back().epsilonEquals(new geometry.Vector3(0, 0, 1), 1e-6));
        cam.lookAlong(new geometry.Direction(1, 0, 0), true);
        assertTrue(cam.back().epsilonEquals(new geometry.Vector3(-1, 0, 0), 1e-6));
        assertTrue(cam.up().epsilonEquals(new geometry.Vector3(0, 1, 0), 1e-6));
        Vector34 p = new Vector34(4, 2, 3);
        // pointAt undoes localX, localY and localZ. From (1,0,0) looking along +x, the point
        // (4,0,0) lies 3 ahead, so its local z is -3.
        assertTrue(cam.pointAt(cam.localX(p), cam.localY(p), cam.localZ(p)).epsilonEquals(p, 1e-6));
        assertEquals(-3, cam.localZ(new geometry.Vec3(4, 0, 0)), 1e-6);
        assertTrue(cam.transformVector(1, 0, 0).epsilonEquals(new geometry.Vector3(0, 0, -1), 1e-6));
    }
}
