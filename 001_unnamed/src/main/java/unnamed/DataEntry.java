package unnamed;

/**
 * One entry of the two lists that {@link FileEntries} holds.
 */
public class DataEntry {
}
