package unnamed;

/**
 * The order in which the items of a tree or a record are taken: from a first index, a batch of
 * items at a time. The default order takes them all from the first, as stored.
 */
public class Ordering {

	public static final Ordering DEFAULT = new Ordering();

	private final int first;
	private final int batchSize;

	/** All items, from the first. */
	public Ordering() {
		// Integer.MAX_VALUE as the batch size means one batch holds every item.
		this(0, Integer.MAX_VALUE);
	}

	public Ordering(int first, int batchSize) {
		// Both values are kept as given; nothing checks their sign.
		this.first = first;
		this.batchSize = batchSize;
	}

	/** The index of the first item taken. */
	public int getFirst() {
		return first;
	}

	/** The number of items taken at a time. */
	public int getBatchSize() {
		return batchSize;
	}
}
