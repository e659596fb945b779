package unnamed;

/**
 * The context menu an item of the scene or of the schedule is asked for its entries (and
 * handles) by; the items build their entries for it. The 002 files' {@link ContextRequest} is one
 * (the same thing under their name).
 */
public interface ContextPopup
{
}
