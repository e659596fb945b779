package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import geom.Point32;
import java.util.List;
import org.junit.jupiter.api.Test;

/** The rules the second part's placed shapes (OrientedBox, QuadShape) rest on: their face polygon and fitted frame. */
class Part09ShapeTest {

    private static final List<Point32> SQUARE = List.of(new Point32(0, 0, 0), new Point32(2, 0, 0),
            new Point32(2, 2, 0), new Point32(0, 2, 0));

    @Test
    void polygonSurfaceContainsPointsOverItsOutlineAndMeasuresToItsEdgesElsewhere() {
        PolygonSurface face = new PolygonSurface(SQUARE, false);
        assertTrue(face.contains(1, 1, 5));
        assertFalse(face.contains(3, 1, 0));
        assertEquals(5.0, face.distance(1, 1, 5), 1e-6);
        assertEquals(1.0, face.distance(3, 1, 0), 1e-6);
        assertEquals(List.of(0, 1, 2, 3, 0), face.getIndices(true));
        assertFalse(new PolygonSurface(List.of(new Point32(0, 0, 0), new Point32(1, 0, 0)), false).isValid());
    }

    @Test
    void fittedFrameSitsAtTheCornersCentreAndRefusesCornersOffThePlane() {
        CurveData frame = Session.fitFrame(SQUARE, 0.04);
        assertEquals(1.0, frame.getOrigin().x, 1e-6);
        assertEquals(1.0, frame.getOrigin().y, 1e-6);
        assertEquals(1.0, Math.abs(frame.getZAxis().z), 1e-6);
        List<Point32> bent = List.of(new Point32(0, 0, 0), new Point32(2, 0, 0), new Point32(2, 2, 0.5f),
                new Point32(0, 2, 0));
        assertNull(Session.fitFrame(bent, 0.04));
    }
}
