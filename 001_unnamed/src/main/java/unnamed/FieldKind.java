package unnamed;

/**
 * The dated fields a document of the project tree carries for its model entry.
 */
public enum FieldKind {
    DATE,
    TAG,
    LAST_MODIFIED
}
