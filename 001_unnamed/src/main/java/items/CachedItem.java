package items;

import unnamed.Node;

/**
 * A shape handed to a point search as the region to take points from (a search box, a measured run): the
 * search asks it, point by point, whether the point lies inside the shape.
 */
public class CachedItem {

    private final Node shape;

    public CachedItem(Node shape) {
        this.shape = shape;
    }

    /** The shape the points are taken from. */
    public Node getShape() {
        return shape;
    }

    /** Whether the point lies inside the shape. */
    public boolean contains(double x, double y, double z) {
        return shape.matches(x, y, z);
    }
}
