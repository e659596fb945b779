package unnamed;

/**
 * Something of the scene that can be selected and acted on (a shape, a folder, a media folder).
 */
public interface ActionTarget {
}
