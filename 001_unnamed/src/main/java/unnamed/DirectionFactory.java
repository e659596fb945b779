package unnamed;

import geometry.Point3;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets of directions to sample along.
 */
public class DirectionFactory {

    /**
     * {@code count} unit directions spread evenly around the circle in the X/Y plane (z = 0), starting on
     * the X axis and turning towards Y.
     */
    public static List<Point3> generate(int count) {
        // A count of 0 or less gives an empty list. The capacity is clamped because ArrayList
        // rejects a negative one.
        List<Point3> directions = new ArrayList<>(Math.max(0, count));
        for (int i = 0; i < count; i++) {
            // For a count of 4 the angles are 0, π/2, π and 3π/2, giving (1,0), (0,1), (-1,0) and
            // (0,-1) up to rounding.
            double angle = 2.0 * Math.PI * i / count;
            directions.add(new Point3(Math.cos(angle), Math.sin(angle), 0.0));
        }
        return directions;
    }
}
