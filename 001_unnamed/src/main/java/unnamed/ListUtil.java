package unnamed;

/**
 * Marks an owner of list entries (menu and tree items, labelled items).
 */
public interface ListUtil {
}
