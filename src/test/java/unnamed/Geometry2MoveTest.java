/*
 * Geometry2.difference gives the vector from the first point to the second: (4,0,3) - (1,2,3) =
 * (3,-2,0). Adding it to the centre gives the second point, and subtracting it gives (-2,4,3).
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import geometry.Vector3;
import geometry.Vector34;

import org.junit.jupiter.api.Test;

class Geometry2MoveTest {

    @Test
    void differenceLeadsFromFirstPointToSecond() {
        Vector34 center = new Vector34(1, 2, 3);
        Vector3 offset = Geometry2.difference(center, new Vector34(4, 0, 3));
        assertEquals(new Vector34(4, 0, 3), Geometry2.plus(center, offset));
        assertEquals(new Vector34(-2, 4, 3), Geometry2.minus(center, offset));
    }
}
