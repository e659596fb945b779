package unnamed;

/**
 * Subclass of {@link LocationProperties} without changes of its own.
 */
public class AltLocationProperties extends LocationProperties {

}
