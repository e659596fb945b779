package unnamed;

import java.util.stream.Stream;

/**
 * Something whose details are shown beside the item list: a title and the values it holds by key.
 */
public interface ItemDetail {

	/** The title the details are shown under. */
	String getTitle();

	/** The keys of the values shown (none by default). */
	default Stream<Attribute> streamKeys() {
		return Stream.empty();
	}

	/** The value under the key: the title for {@link Attribute#NAME}, none (null) for a key not held. */
	default Object getValue(Attribute attr) {
		// Only NAME has a default value. Every other key answers null unless an implementation
		// overrides this.
		return attr == Attribute.NAME ? getTitle() : null;
	}

	// What settings shown as details also offer: their rows, writing a value, whether a
	// value can be changed, observers of a value.

	/** The observers registered on details that keep none of their own, per details. */
	java.util.Map<ItemDetail, ObserverRegistry> OBSERVERS = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

	/** The rows the details are edited in, in order; none by default. */
	default itemgroup.Setting[] getSettings() {
		// A new empty array on each call.
		return new itemgroup.Setting[0];
	}

	/** Writes the value under the key and answers whether it was taken: details holding no values take none. */
	default boolean setValue(Attribute attr, Object value, boolean notify) {
		return false;
	}

	/** Whether the value under the key can be changed to the value: it can by default. */
	default ButtonState getAvailability(Attribute attr, Object value) {
		return ButtonState.ENABLED;
	}

	/** Registers the observer for changes of the value under the key. */
	default void addObserver(Attribute attr, java.util.Observer observer) {
		// The registry is made on the first observer of these details.
		OBSERVERS.computeIfAbsent(this, details -> new ObserverRegistry()).addObserver(attr, observer);
	}

	/** Removes the observer of the value under the key. */
	default void removeObserver(Attribute attr, java.util.Observer observer) {
		ObserverRegistry registry = OBSERVERS.get(this);
		// Details with no registry have no observers, so removing does nothing.
		if (registry != null) {
			registry.removeObserver(attr, observer);
		}
	}
}
