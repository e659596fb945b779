package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import scene.DataSource;

/**
 * A cell of the spatial grid of a {@link Game}: the box it covers, its name, the items lying in it
 * and the finer cells it is divided into. Its cost is the weight of its nodes.
 */
public class CellView {

    private final String label;
    private final BoundingBox extent;
    private final List<DataSource> items = new ArrayList<>();
    final List<CellView> children = new ArrayList<>();

    public CellView(String label, BoundingBox extent) {
        this.label = label;
        this.extent = extent;
    }

    public String getLabel() {
        return label;
    }

    /** The box of the cell (a copy where asked). */
    public BoundingBox getExtent(boolean copy) {
        // Without a copy the caller gets the cell's own box, and changing it changes the cell.
        return copy ? extent.copy() : extent;
    }

    /** The weight of the cell's nodes. */
    public int getCost() {
        int cost = 0;
        for (DataSource item : items) {
            // Only Node4 items weigh; other data sources add nothing, so a cell without nodes
            // costs 0.
            if (item instanceof Node4 node) {
                cost += node.getWeight();
            }
        }
        return cost;
    }

    /** Hands each item of the cell to the action. */
    public void forEachItem(Consumer<DataSource> action) {
        items.forEach(action);
    }

    /** Puts an item into the cell. */
    public void add(DataSource item) {
        items.add(item);
    }
}
