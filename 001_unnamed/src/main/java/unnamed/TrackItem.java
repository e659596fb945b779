package unnamed;

/**
 * A detail row or column that stands for a track: the rows of a track get no setup or link
 * rows, and queueing one queues its entries.
 */
public interface TrackItem {

	/** The track's entries, in order, each with its name and number. */
	java.util.List<NamedEntry> getItems();
}
