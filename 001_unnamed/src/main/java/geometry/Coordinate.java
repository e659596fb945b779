package geometry;

/**
 * A point in 3D space, read through its coordinates.
 */
public interface Coordinate {

    /**
     * Direction gets these from its vecmath parent.
     */
    double getX();

    double getY();

    double getZ();
}
