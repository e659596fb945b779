package unnamed;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.WeakHashMap;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Collectors;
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

    /** The observers registered on accessors that keep none of their own, per accessor. */
    Map<Accessor, PrefStore> OBSERVERS = Collections.synchronizedMap(new WeakHashMap<>());

    /** The settings the accessor shows, one row each, in order; none by default. */
    default Stream<Action2> getSettings() {
        return Stream.empty();
    }

    /** The settings as a list, in order: what a dialog binds its rows to. */
    default List<Action2> getActions() {
        return getSettings().collect(Collectors.toList());
    }

    /**
     * Writes the value of a setting and answers whether it was taken. An accessor holds no
     * values of its own, so by default only a setting bound through functions ({@link #create})
     * takes one.
     */
    default boolean setValue(Action2 setting, Object value, boolean notify) {
        // Any other kind of setting is refused with false, and its value is not kept.
        return setting instanceof PropertyBinding<?, ?> binding && binding.write(this, value);
    }

    /** Registers the observer for changes of the setting. */
    default void addObserver(Action2 setting, Observer observer) {
        // The store is created on first registration only. The synchronized map runs the check and
        // the creation under one lock, so threads registering at once share one store. Keys are
        // held weakly, so the store goes with the accessor.
        OBSERVERS.computeIfAbsent(this, accessor -> new PrefStore()).addObserver(setting, observer);
    }

    default void removeObserver(Action2 setting, Observer observer) {
        // Unlike addObserver this never creates a store; with no observer ever registered it does
        // nothing.
        PrefStore store = OBSERVERS.get(this);
        if (store != null) {
            store.removeObserver(setting, observer);
        }
    }

    /** Tells the setting's observers its new value. */
    default void fireChange(Action2 setting, Object value) {
        // With no observer ever registered there is no store, and the change goes unseen.
        PrefStore store = OBSERVERS.get(this);
        if (store != null) {
            store.notifyObservers(setting, value);
        }
    }

    /** The setting's value for this accessor as text; empty when it has none. */
    default String getDisplayValue(Setting setting) {
        Object value = setting.getValue(this);
        // Never null, unlike getString, which keeps null for a missing value.
        return value == null ? "" : value.toString();
    }

    /**
     * A setting of the given kind and label that a dialog binds a row to, read and written on the
     * dialog through the functions, and offered as the state function tells.
     */
    static <T, V> PropertyBinding<T, V> create(BindingType type, String label, Function<T, V> getter,
            BiFunction<T, V, Boolean> setter, Function<T, Visibility> state) {
        return new PropertyBinding<>(type, label, getter, setter, state);
    }

	/** The attribute's value on the accessed object: a settings object's own value, null for another accessor. */
	default Object getValue(Attribute attribute) {
		return this instanceof Settings5 settings ? settings.getAttribute(attribute) : null;
	}

	/** The attribute's value as text, null when it has none. */
	default String getString(Attribute attribute) {
		return java.util.Objects.toString(getValue(attribute), null);
	}

    /** The entry of an empty row: the key of no property. */
    Action2 EMPTY_KEY = new Action2() {
        @Override
        public String toString() {
            return "";
        }
    };

    /**
     * The accessor's value under the key: an attribute's value, or what a
     * setting bound through functions reads; null for other keys.
     */
    default Object getValue(Action2 key) {
        // Attributes are tested first, so a key that is both an attribute and a function-bound
        // setting reads as an attribute.
        if (key instanceof Attribute attribute) {
            return getValue(attribute);
        }
        return key instanceof PropertyBinding<?, ?> binding ? binding.read(this) : null;
    }

    /** How the accessor's row of the key shows: enabled when the accessor lists the key, else hidden. */
    default State resolveState(Action2 key, Object context) {
        // The list is rebuilt from getSettings on every call, and the key is compared by equals.
        return getActions().contains(key) ? State.ENABLED : State.HIDDEN;
    }
}
