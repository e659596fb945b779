package unnamed;

import java.util.stream.Stream;

/**
 * An object whose settings and properties can be read and written through property panels.
 */
public interface Accessor {

    /** The name the accessor is shown under. */
    String getName();

    /** The points the accessor holds; an accessor without points streams none. */
    default Stream<Action2> streamPoints() {
        return Stream.empty();
    }
}
