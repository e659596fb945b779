package e;

/**
 * Double precision point: the mouse position a schedule view tests its bars against while it
 * paints them (none: nothing is tested).
 */
public class u extends geometry.Point3 {
    public u(double x, double y) {
        super(x, y);
    }
}
