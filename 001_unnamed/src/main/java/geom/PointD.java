package geom;

/**
 * A 2D point read as doubles (the stroke graph's pixel points).
 */
public interface PointD {

    /**
     * Doubles even for integer points, as IntPoint widens its ints.
     */
    double x();

    double y();
}
