package geometry;

/**
 * Double precision 2D size or point.
 */
public class Point4 extends org.jogamp.vecmath.Point2d {

    /**
     * Starts at the origin, as Point2d's empty constructor does.
     */
    public Point4() {
    }

    public Point4(double x, double y) {
        super(x, y);
    }

    /**
     * Copies both values of any 2D tuple, point or vector alike.
     */
    public Point4(org.jogamp.vecmath.Tuple2d t) {
        super(t);
    }
}
