package geometry;

/**
 * A point in 3D space, read through its coordinates.
 */
public interface PointBase extends Coordinate {

    /**
     * Vector34 serves these getters for this interface and VectorBase.
     */
    double getX();

    double getY();

    double getZ();
}
