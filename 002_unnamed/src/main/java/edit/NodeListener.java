package edit;

import java.util.EventListener;

import unnamed.NodeEvent;

/**
 * Hears the events an {@link unnamed.EventNode} raises (an edition started or ended...).
 * Not the {@code unnamed.NodeListener} of node values: the event nodes import this one.
 */
public interface NodeListener extends EventListener {
	/**
	 * Receives each event the node raises.
	 */
	void onEvent(NodeEvent event);
}
