package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import geom.Point4;
import geom.Vector3;

import org.junit.jupiter.api.Test;

/** The rule FilletArc's joining of two bodies rests on (FilletArc itself does not load: empty string table). */
class FilletPairTest {

    @Test
    void parallelBodiesAreNotJoinedCrossingOnesAre() {
        Point4 a = new Point4(0, 0, 0);
        Point4 b = new Point4(5, 1, 0);
        // Axes (1,0,0) and (2,0,0) are parallel, so the bodies are not joined. Perpendicular axes
        // at the same height can be.
        assertFalse(PairTest.canConnect(a, b, new Vector3(1, 0, 0), new Vector3(2, 0, 0), 0.5, 0.5, 0, 0, 0.1, 0.01, 0.05));
        assertTrue(PairTest.canConnect(a, b, new Vector3(1, 0, 0), new Vector3(0, 1, 0), 0.5, 0.5, 0, 0, 0.1, 0.01, 0.05));
        // the same axes, one lifted 3 units above the other: the sides are 2 apart
        assertFalse(PairTest.canConnect(a, new Point4(5, 1, 3), new Vector3(1, 0, 0), new Vector3(0, 1, 0), 0.5, 0.5, 0, 0, 0.1, 0.01, 0.05));
    }
}
