package unnamed;

/**
 * A detail row or column that stands for a track: the rows of a track get no setup or link
 * rows, and queueing one queues its entries. (Its entry list, {@code getItems()}, holds
 * entries with an id that no class in the build has yet.)
 */
public interface TrackItem {
}
