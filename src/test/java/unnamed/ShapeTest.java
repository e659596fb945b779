/*
 * The pieces of placed shapes are checked on a 2×2 square at z 0: PolygonSurface containment and
 * distance, the frame Session.fitFrame sets at the corners' centre, CurveData read back from its
 * name text and from AngleUtil's stream, ConeSolid distances and ray hits, ShapeFactory.fromBoxes
 * joining two frames, and dragging once a vertex is deleted.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import geom.Point32;
import java.util.List;
import org.junit.jupiter.api.Test;

/** The rules the second part's placed shapes (OrientedBox, QuadShape) rest on: their face polygon and fitted frame. */
class ShapeTest {

    private static final List<Point32> SQUARE = List.of(new Point32(0, 0, 0), new Point32(2, 0, 0),
            new Point32(2, 2, 0), new Point32(0, 2, 0));

    @Test
    void polygonSurfaceContainsPointsOverItsOutlineAndMeasuresToItsEdgesElsewhere() {
        PolygonSurface face = new PolygonSurface(SQUARE, false);
        // Containment is judged over the outline at any height, so (1,1,5) is contained at
        // distance 5, while (3,1,0) is outside and 1 from the edge x=2.
        assertTrue(face.contains(1, 1, 5));
        assertFalse(face.contains(3, 1, 0));
        assertEquals(5.0, face.distance(1, 1, 5), 1e-6);
        assertEquals(1.0, face.distance(3, 1, 0), 1e-6);
        // With true the index loop is closed by repeating 0; two points make no valid polygon.
        assertEquals(List.of(0, 1, 2, 3, 0), face.getIndices(true));
        assertFalse(new PolygonSurface(List.of(new Point32(0, 0, 0), new Point32(1, 0, 0)), false).isValid());
    }

    @Test
    void fittedFrameSitsAtTheCornersCentreAndRefusesCornersOffThePlane() {
        // Origin at the corners' centre (1,1) and z axis along the normal; lifting one corner by
        // 0.5 with a tolerance of 0.04 makes the fit give null.
        CurveData frame = Session.fitFrame(SQUARE, 0.04);
        assertEquals(1.0, frame.getOrigin().x, 1e-6);
        assertEquals(1.0, frame.getOrigin().y, 1e-6);
        assertEquals(1.0, Math.abs(frame.getZAxis().z), 1e-6);
        List<Point32> bent = List.of(new Point32(0, 0, 0), new Point32(2, 0, 0), new Point32(2, 2, 0.5f),
                new Point32(0, 2, 0));
        assertNull(Session.fitFrame(bent, 0.04));
    }

    @Test
    void aTubesFrameReadsBackWhatItsLineAndItsStreamWrite() throws Exception {
        CurveData frame = Session.fitFrame(SQUARE, 0.04);
        frame.translate(new org.jogamp.vecmath.Vector3d(0, 0, 3));
        CurveData read = new CurveData();
        read.trimWith(frame.getName());
        assertTrue(read.matches(frame, 1e-6, 1e-6));
        read.trimWith("not a frame");
        assertTrue(read.matches(frame, 1e-6, 1e-6), "a text of another form leaves the frame as it is");

        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        // The matrix written to a byte stream and read back must give a frame matching the
        // original within 1e-6.
        AngleUtil.writeCurve(frame.getMatrix(), new java.io.DataOutputStream(bytes));
        geom.Matrix42 back = AngleUtil.readCurve(new java.io.DataInputStream(
                new java.io.ByteArrayInputStream(bytes.toByteArray())), false);
        assertTrue(new CurveData(back).matches(frame, 1e-6, 1e-6));
    }

    @Test
    void aFeaturesRoundBodyMeasuresFromItsSurfaceAndIsHitWhereTheRayReachesIt() {
        Body body = new ConeSolid(null, null, null, null);
        body.setAxis(new geom.Point4(0, 0, 0), new geom.Point4(0, 0, 2), 0.5);
        // Axis from z 0 to 2, radius 0.5: (1,0,1) is 1−0.5=0.5 outside and (0.2,0,1) inside is
        // negative; a ray from x 3 towards −x meets the surface near x 0.5, one heading away meets
        // nothing.
        assertEquals(0.5, body.distanceTo(1, 0, 1), 1e-9);
        assertTrue(body.distanceTo(0.2, 0, 1) < 0);
        ColorPoint hit = body.getHit(new geom.Point4(3, 0, 1), new geom.Vector3(-1, 0, 0));
        assertNotNull(hit);
        assertEquals(0.5, hit.getX(), 0.06);
        assertNull(body.getHit(new geom.Point4(3, 0, 1), new geom.Vector3(1, 0, 0)));
        body.setVisible(false);
        assertNull(body.getHit(new geom.Point4(3, 0, 1), new geom.Vector3(-1, 0, 0)), "a hidden body is not hit");

        CurveData entry = Session.fitFrame(SQUARE, 0.04);
        CurveData exit = new CurveData(entry);
        exit.translate(new org.jogamp.vecmath.Vector3d(0, 0, 1));
        // The exit frame is the entry moved 1 along z; joining two 1×1 boxes gives their eight
        // corners.
        SolidShape joined = ShapeFactory.fromBoxes(entry, 1, 1, exit, 1, 1, true);
        assertEquals(8, joined.points.length);
        assertEquals(3 * (4 * 2 + 2 * 2), joined.triangles.length, "four side quads and two end quads, two triangles each");
    }

    @Test
    void aDragAfterTheSelectedVertexWasDeletedMovesTheWholeShape() {
        AbstractShape shape = new AbstractShape() {
            @Override
            public int getTypeId() {
                return 0;
            }
        };
        shape.shapeVertices = new java.util.ArrayList<>(SQUARE);
        shape.selectPoint(3, false);
        // Deleting the selected vertex resets the selection to −1, so the drag from (0,0,0) to
        // (1,0,0) moves every remaining vertex 1 in x: 0 becomes 1 and 2 becomes 3.
        shape.deleteVertex(null, 3, true);
        assertEquals(-1, shape.getSelectedVertex());
        assertTrue(shape.applyDrag(null, Session.fitFrame(SQUARE, 0.04), new geom.Point4(0, 0, 0),
                new geom.Point4(1, 0, 0), true));
        assertEquals(3, shape.getVertices().size());
        assertEquals(1.0, shape.getVertex(0).x, 1e-6);
        assertEquals(3.0, shape.getVertex(1).x, 1e-6);
    }
}
