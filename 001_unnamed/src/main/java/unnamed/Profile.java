package unnamed;

import geometry.Point2;
import geometry.Position;

import java.util.List;

/**
 * The cross-section of a shape as seen in its fitted plane ({@link ShapeBuilder}): the points of the profile, their
 * centre, and their extent along the profile's long direction (start to end) and across it (left to right). The
 * directions are the principal axes of the points.
 */
public class Profile {

    private final Position center;
    private final Point2 start;
    private final Point2 end;
    private final Point2 left;
    private final Point2 right;

    @SuppressWarnings("rawtypes")
    public Profile(List points) {
        double sx = 0.0;
        double sy = 0.0;
        for (Object o : points) {
            Point2 p = (Point2) o;
            sx += p.x;
            sy += p.y;
        }
        int n = points.size();
        double cx = sx / n;
        double cy = sy / n;
        double sxx = 0.0;
        double syy = 0.0;
        double sxy = 0.0;
        for (Object o : points) {
            Point2 p = (Point2) o;
            sxx += (p.x - cx) * (p.x - cx);
            syy += (p.y - cy) * (p.y - cy);
            sxy += (p.x - cx) * (p.y - cy);
        }
        double angle = 0.5 * Math.atan2(2.0 * sxy, sxx - syy);
        double ux = Math.cos(angle);
        double uy = Math.sin(angle);
        Point2 minU = null;
        Point2 maxU = null;
        Point2 minV = null;
        Point2 maxV = null;
        double lowU = Double.MAX_VALUE;
        double highU = -Double.MAX_VALUE;
        double lowV = Double.MAX_VALUE;
        double highV = -Double.MAX_VALUE;
        for (Object o : points) {
            Point2 p = (Point2) o;
            double u = (p.x - cx) * ux + (p.y - cy) * uy;
            double v = -(p.x - cx) * uy + (p.y - cy) * ux;
            if (u < lowU) {
                lowU = u;
                minU = p;
            }
            if (u > highU) {
                highU = u;
                maxU = p;
            }
            if (v < lowV) {
                lowV = v;
                minV = p;
            }
            if (v > highV) {
                highV = v;
                maxV = p;
            }
        }
        this.center = new Position(cx, cy, 0.0);
        this.start = minU;
        this.end = maxU;
        this.left = minV;
        this.right = maxV;
    }

    /** The mean of the points, in the plane (z = 0). */
    public Position getCenter() {
        return center;
    }

    /** The point farthest back along the long direction. */
    public Point2 getStart() {
        return start;
    }

    /** The point farthest on along the long direction. */
    public Point2 getEnd() {
        return end;
    }

    /** The point farthest to one side across the long direction. */
    public Point2 getLeft() {
        return left;
    }

    /** The point farthest to the other side across the long direction. */
    public Point2 getRight() {
        return right;
    }
}
