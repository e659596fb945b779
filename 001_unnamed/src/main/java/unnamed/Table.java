package unnamed;

/**
 * Marks a column source that shows as a table.
 */
public interface Table {

    /** The page item the table shows. */
    PageItem2 getPageItem();
}
