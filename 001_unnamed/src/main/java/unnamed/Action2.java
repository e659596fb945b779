package unnamed;

/**
 * A key of a property an object shows in its property menu or table: the enums of columns,
 * fields and settings implement it. SETTINGS stands for the settings entry of a menu.
 */
public interface Action2 {
	Action2 SETTINGS = new Action2() {
		@Override
		public String toString() {
			return "SETTINGS";
		}
	};

	/** Whether the key is the one of that name. */
	default boolean matches(String name) {
		// Compares the text, not name(): an enum whose toString differs from its constant name
		// matches by its text.
		return toString().equals(name);
	}

	/** This key as one of the given type (an enum of keys), or null when it is not one of them. */
	default <T> T unwrap(Class<T> type) {
		return type.isInstance(this) ? type.cast(this) : null;
	}

	/** Sets the node's property of the column's name to the value (a rule file's cell). */
	static void apply(Node4 node, String column, String value) {
		node.put(column, value, true);
	}

	/** The key's name (an enum's constant name); other keys are known by their text. */
	default String name() {
		return toString();
	}

	/** The label the key's row shows: its name. */
	default Messages getCaption() {
		return new Messages(name());
	}

	/** The kind of value the key's row shows: a binding's own, text otherwise. */
	default BindingType getStyle() {
		return this instanceof Binding binding ? binding.getValueType() : BindingType.STRING;
	}

	// Columns named by an imported file's headers
	java.util.Map<String, Action2> REGISTERED = new java.util.concurrent.ConcurrentHashMap<>();

	/**
	 * A header of an imported file with a value, for which the item shows no column of that name, becomes a column
	 * of its own (known by the header from then on).
	 */
	static void register(Accessor item, String header, String value) {
		// Nothing registers for a header the item already shows or one registered before, nor for
		// a missing or empty value.
		if (find(header, item) == null && value != null && !value.isEmpty()) {
			// Registered keys are shared by all items and never removed. putIfAbsent keeps the
			// first key when two threads register one header.
			REGISTERED.putIfAbsent(header, new Action2() {
				@Override
				public String toString() {
					return header;
				}
			});
		}
	}

	/** The item's column named by the header, else the column registered for it; null when there is none. */
	static Action2 find(String header, Accessor item) {
		// The item's own column wins over a registered one of the same name.
		return item.getSettings().filter(column -> column.name().equals(header)).findFirst()
				.orElse(REGISTERED.get(header));
	}
}
