package unnamed;

import java.util.EventListener;

/**
 * Interface for implementing a listener that responds to events in a
 * {@link ExpandableTreeModel}.
 */
public interface ExpandableTreeListener extends EventListener {
    /**
     * Called after a node was inserted into the model.
     *
     * @param event the event describing the insert
     */
    void nodeInserted(ValueCellB event);

    void nodeDeleted(ValueCellB event);

    void nodeUpdated(ValueCellB event);

    void nodeStructureChanged(ValueCellB event);

    void nodeSelected(ValueCellB event);
}
