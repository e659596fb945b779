package scene;

/**
 * The key of one editable property of a scene element (ArcBar's HEIGHT...). Each element family
 * keeps its keys in an enum implementing this; an element picks out its own with {@link #find(Class)}.
 * Not unnamed.PropertyKey, the outline's row properties (file path, author).
 */
public interface PropertyKey {

    /** This key as the given family's key, or null when it belongs to another family. */
    default <T extends PropertyKey> T find(Class<T> type) {
        // A key of another family gives null rather than a ClassCastException.
        return type.isInstance(this) ? type.cast(this) : null;
    }
}
