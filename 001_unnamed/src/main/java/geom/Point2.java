/*
 * A vecmath double 2D point whose inherited getX and getY meet Tuple2.
 */
package geom;

/**
 * Double precision 2D point.
 */
public class Point2 extends org.jogamp.vecmath.Point2d implements Tuple2 {

    public Point2() {
    }

    public Point2(double x, double y) {
        super(x, y);
    }

    /**
     * Copies the pair from any Tuple2d.
     */
    public Point2(org.jogamp.vecmath.Tuple2d t) {
        super(t);
    }
}
