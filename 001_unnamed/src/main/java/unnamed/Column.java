package unnamed;

/**
 * A property of an object shown as a column or a row of a property panel: its key and its label.
 */
public interface Column extends Action2 {
	String name();

	Messages label();

	/**
	 * The column that stands for the items entry of a menu: the program's settings
	 * ({@link Divider#items()}) are shown in its place (as {@link Action2#SETTINGS} in the 001 menu).
	 */
	Column ITEMS = new Column() {
		@Override
		public String name() {
			return "ITEMS";
		}

		@Override
		public Messages label() {
			// The label is built from the key's own name, "ITEMS".
			return new Messages(name());
		}
	};

	/** This key as one of the given kind (an enum of keys), or null when it is of another. */
	default <T> T as(Class<T> kind) {
		// The test comes first so that a key of another kind gives null rather than a
		// ClassCastException from cast.
		return kind.isInstance(this) ? kind.cast(this) : null;
	}
}
