package unnamed;

/**
 * A kind of item a tool works on; tools and the application context hand plugins around by this type.
 */
public interface Plugin {
}
