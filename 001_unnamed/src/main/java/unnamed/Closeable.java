package unnamed;

/**
 * A view that can be closed by the user (the shape viewer, the searchable tree table).
 */
public interface Closeable {
}
