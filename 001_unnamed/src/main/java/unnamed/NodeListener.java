package unnamed;

import java.util.EventListener;

/**
 * NodeListener is notified with node values.
 */
public interface NodeListener extends EventListener {
    /**
     * When there's a change to a node.
     * 
     * @param node Value to handle
     */
    void onNodeChanged(NodeValue node);
}
