package unnamed;

/**
 * A property of an object shown as a column or a row of a property panel: its key and its label.
 */
public interface Column {
	String name();

	Messages label();

	/** This column as the given kind of column, null when it is of another kind. */
	default <T> T unwrap(Class<T> kind) {
		return kind.isInstance(this) ? kind.cast(this) : null;
	}
}
