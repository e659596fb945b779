package unnamed;

/**
 * An item with a title and a description.
 */
public interface LabeledItem extends ListUtil {

    /**
     * Returns the item's title
     * @return the item's title
     */
    String getTitle();

    /**
     *@return the item description
     */
    String getDescription();
}
