package grid;

import java.util.ArrayList;
import java.util.List;

/**
 * One run of points that a grid cell holds (a segment of a projected outline): the indices of its points
 * in the list they were projected from, in order.
 */
public class Node2 {

    private final List<Integer> points;

    public Node2(List<Integer> points) {
        this.points = points != null ? new ArrayList<>(points) : new ArrayList<>();
    }

    /** The indices of the run's points. */
    public List<Integer> getPoints() {
        return points;
    }
}
