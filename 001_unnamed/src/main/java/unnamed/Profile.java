package unnamed;

import geometry.Point2;
import geometry.Position;

import java.util.Arrays;
import java.util.List;
import java.util.function.ToDoubleFunction;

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

    @SuppressWarnings({ "rawtypes", "unchecked" })
    public Profile(List points) {
        double[] axis = new double[4];
        // The fit fills axis with the mean and direction; only the mean is kept, the direction is
        // dropped.
        List<Point2> extremes = fitAxis((List<Point2>) points, p -> p.x, p -> p.y, axis);
        this.center = new Position(axis[0], axis[1], 0.0);
        this.start = extremes.get(0);
        this.end = extremes.get(1);
        this.left = extremes.get(2);
        this.right = extremes.get(3);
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

    /**
     * The principal-axis fit of the points (x and y read by the two functions; also fitting.Segment's): writes the
     * points' mean and the unit direction of their principal axis into {@code axis} (x, y, dx, dy) and gives the
     * points farthest back and farthest on along the axis, then farthest to either side across it.
     */
    public static <T> List<T> fitAxis(List<T> points, ToDoubleFunction<? super T> x, ToDoubleFunction<? super T> y,
        double[] axis) {
        double sx = 0.0;
        double sy = 0.0;
        for (T p : points) {
            sx += x.applyAsDouble(p);
            sy += y.applyAsDouble(p);
        }
        // An empty list gives n = 0, so the mean is NaN and all four extremes come back null.
        int n = points.size();
        double cx = sx / n;
        double cy = sy / n;
        double sxx = 0.0;
        double syy = 0.0;
        double sxy = 0.0;
        for (T p : points) {
            double px = x.applyAsDouble(p) - cx;
            double py = y.applyAsDouble(p) - cy;
            sxx += px * px;
            syy += py * py;
            sxy += px * py;
        }
        // The principal-axis angle from the covariance sums. Points (0,0) and (2,2) give sxx = syy
        // = sxy = 2, so atan2(4, 0) / 2 = 45 degrees.
        double angle = 0.5 * Math.atan2(2.0 * sxy, sxx - syy);
        double ux = Math.cos(angle);
        double uy = Math.sin(angle);
        T minU = null;
        T maxU = null;
        T minV = null;
        T maxV = null;
        // Starting at the extremes of double lets the first point set all four.
        double lowU = Double.MAX_VALUE;
        // Negative MAX_VALUE, since MIN_VALUE is the smallest positive double.
        double highU = -Double.MAX_VALUE;
        double lowV = Double.MAX_VALUE;
        double highV = -Double.MAX_VALUE;
        for (T p : points) {
            double px = x.applyAsDouble(p) - cx;
            double py = y.applyAsDouble(p) - cy;
            double u = px * ux + py * uy;
            // v is the coordinate across the axis: the direction turned by 90 degrees.
            double v = -px * uy + py * ux;
            // Strict comparisons: on ties the earliest point in the list is kept.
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
        axis[0] = cx;
        axis[1] = cy;
        axis[2] = ux;
        axis[3] = uy;
        // The order is fixed (back, on, one side, the other side); callers read the extremes by
        // index.
        return Arrays.asList(minU, maxU, minV, maxV);
    }
}
