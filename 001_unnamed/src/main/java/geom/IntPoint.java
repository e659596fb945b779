package geom;

/**
 * Integer 2D point (pixels).
 */
public class IntPoint extends java.awt.Point {

    public IntPoint() {
    }

    public IntPoint(int x, int y) {
        super(x, y);
    }
}
