/*
 * A double-precision 2D vector type adding nothing but constructors to vecmath's Vector2d.
 */
package geometry;

/**
 * Double precision 2D vector.
 */
public class Vector2 extends org.jogamp.vecmath.Vector2d {

    public Vector2() {
    }

    public Vector2(double x, double y) {
        super(x, y);
    }

    public Vector2(org.jogamp.vecmath.Tuple2d t) {
        super(t);
    }
}
