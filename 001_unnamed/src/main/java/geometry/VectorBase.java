package geometry;

/**
 * A vector in 3D space, read through its components.
 */
public interface VectorBase {

    /**
     * Vector34's one set of getters satisfies both this and PointBase.
     */
    double getX();

    double getY();

    double getZ();
}
