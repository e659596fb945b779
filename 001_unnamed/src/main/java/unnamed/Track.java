package unnamed;

/**
 * A track of a schedule cell: one line of keyed values the cell carries besides its own
 * transform (the cell only keeps the list of them).
 */
public class Track {
}
