package geom;

/**
 * A pair of coordinates (a 2D point or vector) as the distance helpers read it.
 */
public interface Tuple2 {

    /**
     * Point2 gets these from its vecmath parent without writing them.
     */
    double getX();

    double getY();
}
