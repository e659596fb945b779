/*
 * An AWT integer pixel point that PointD readers can take as doubles.
 */
package geom;

/**
 * Integer 2D point (pixels).
 */
public class IntPoint extends java.awt.Point implements PointD {

    public IntPoint() {
    }

    public IntPoint(int x, int y) {
        super(x, y);
    }

    /**
     * Widening an int to a double loses nothing.
     */
    public double x() {
        return x;
    }

    public double y() {
        return y;
    }
}
