package unnamed;

/**
 * A property of an object shown as a column or a row of a property panel: its key and its label.
 */
public interface Column {
	String name();

	Messages label();
}
