package unnamed;

/**
 * Things that can be described.
 */
public interface Describable {

    /**
     * Describes this thing
     * @return description
     */
    String describe();
}
