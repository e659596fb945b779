package unnamed;

/**
 * An entry message as it applies to an item: the column its row shows.
 */
public class Resolved {
	public final Column column;

	public Resolved(Column column) {
		// Kept as given; nothing here checks it for null.
		this.column = column;
	}
}
