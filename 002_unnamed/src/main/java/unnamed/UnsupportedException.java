package unnamed;

/**
 * Thrown by an implementation that does not offer the operation called.
 */
public class UnsupportedException extends RuntimeException {
}
