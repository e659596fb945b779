package geom;

/**
 * A point in 3D space.
 */
public interface Coordinate {
}
