/*
 * A vecmath float point that passes wherever Coordinate, Tuple, Placeable or VectorBase is asked
 * for.
 */
package geom;

/**
 * Single precision point or colour triple.
 */
public class Point3 extends org.jogamp.vecmath.Point3f implements Coordinate, Tuple, Placeable, VectorBase {

    public Point3() {
    }

    public Point3(float x, float y, float z) {
        super(x, y, z);
    }

    public Point3(org.jogamp.vecmath.Tuple3f t) {
        super(t);
    }
}
