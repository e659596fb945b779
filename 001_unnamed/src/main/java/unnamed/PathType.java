package unnamed;

/**
 * Which directory a path panel points at: the application's, the project's or one the user typed.
 */
public enum PathType {
    APPLICATION,
    PROJECT,
    CUSTOM
}
