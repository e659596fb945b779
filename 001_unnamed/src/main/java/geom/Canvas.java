package geom;

/**
 * Single precision 2D vector: a position or offset on a drawing surface.
 */
public class Canvas extends org.jogamp.vecmath.Vector2f {

    public Canvas() {
    }

    /**
     * Float components; the Tuple2f constructor copies x and y from its argument.
     */
    public Canvas(float x, float y) {
        super(x, y);
    }

    public Canvas(org.jogamp.vecmath.Tuple2f t) {
        super(t);
    }
}
