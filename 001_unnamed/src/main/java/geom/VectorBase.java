package geom;

/**
 * A vector in 3D space.
 */
public interface VectorBase {
}
