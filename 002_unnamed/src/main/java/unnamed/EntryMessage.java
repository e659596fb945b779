package unnamed;

/**
 * A message the program's state hands for an item: an entry of the item's
 * settings, the column it shows.
 */
public class EntryMessage implements Message {
	/**
	 * The column the entry shows, set once.
	 */
	private final Column column;

	public EntryMessage(Column column) {
		this.column = column;
	}

	public Column getColumn() {
		return column;
	}
}
