package unnamed;

/**
 * An object whose settings and properties can be read and written through property panels.
 */
public interface Accessor {
}
