package e;

/**
 * Double precision point in the plane: where a schedule bar or label is drawn.
 */
public class t extends geometry.Point2 {
    public t(double x, double y) {
        super(x, y);
    }
}
