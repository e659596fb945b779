package unnamed;

/**
 * The kind of edit handle shown on a selected object.
 */
public enum Handle {
    DEFAULT,
    TRANSLATE,
    ROTATE
}
