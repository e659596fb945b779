/*
 * A float 2D vecmath point; the empty constructor leaves it at the origin.
 */
package geom;

/**
 * Single precision 2D pair.
 */
public class Viewport extends org.jogamp.vecmath.Point2f {

    public Viewport() {
    }

    public Viewport(float x, float y) {
        super(x, y);
    }

    public Viewport(org.jogamp.vecmath.Tuple2f t) {
        super(t);
    }
}
