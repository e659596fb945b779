package geometry;

/**
 * Three coordinates x, y and z.
 */
public interface Coordinate2 {

    /**
     * Same three getters as Coordinate; Direction meets both at once.
     */
    double getX();

    double getY();

    double getZ();
}
