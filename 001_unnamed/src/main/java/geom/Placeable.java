package geom;

/**
 * A position an editor can place.
 */
public interface Placeable {
}
