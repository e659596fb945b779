package geom;

/**
 * Three coordinates.
 */
public interface Tuple {
}
