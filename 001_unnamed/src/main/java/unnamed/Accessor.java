package unnamed;

import java.util.function.BiConsumer;
import java.util.function.Function;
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

    /** A property of the given kind and name, read, written and enabled through the functions. */
    static BoundProperty forProperty(BindingType type, String name, Function<Placeholder<?>, Object> getter,
            BiConsumer<Placeholder<?>, Object> setter, Function<Placeholder<?>, Visibility> state) {
        return new BoundProperty(type, name, getter, setter, state);
    }

    /** A property that is only read: it takes no value and shows as read-only. */
    static BoundProperty forReadOnlyProperty(BindingType type, String name, Function<Placeholder<?>, Object> getter) {
        return new BoundProperty(type, name, getter, null, target -> Visibility.READ_ONLY);
    }

    /** The setting's value for this accessor as text; empty when it has none. */
    default String getDisplayValue(Setting setting) {
        Object value = setting.getValue(this);
        return value == null ? "" : value.toString();
    }
}
