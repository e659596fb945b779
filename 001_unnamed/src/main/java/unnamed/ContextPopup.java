package unnamed;

/**
 * The context menu an item of the scene or of the schedule is asked for its entries (and
 * handles) by; the items build their entries for it.
 */
public interface ContextPopup
{
}
