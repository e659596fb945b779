package unnamed;

/**
 * Marks a column source that shows as a table.
 */
public interface Table {
}
