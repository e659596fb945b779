package unnamed;

/**
 * How an item is placed when it is loaded into a station: snapped to the grid, keeping the
 * selection as it was, and smoothed.
 */
public class LoadFlags {
    /**
     * All three flags are final and set only by the constructor, so a LoadFlags never changes.
     */
    public final boolean snapToGrid;
    public final boolean keepSelection;
    public final boolean smooth;

    public LoadFlags(boolean snapToGrid, boolean keepSelection, boolean smooth) {
        this.snapToGrid = snapToGrid;
        this.keepSelection = keepSelection;
        this.smooth = smooth;
    }
}
