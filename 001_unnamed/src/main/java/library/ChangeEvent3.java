package library;

import unnamed.ChangeType;
import unnamed.Node4;

/**
 * A change of an item of the library (a node moved to or from the trash...): the node and the kind
 * of change, as the item change listeners are told of it. {@code unnamed.ChangeEvent3} is a change
 * of a branch of the document model (its import options), {@code schedule.ChangeEvent3} a schedule's
 * item: other things.
 */
public class ChangeEvent3 {

	private final Node4 source;
	private final ChangeType type;

	/**
	 * Both values are final and stored unchecked, so an event never changes once made.
	 */
	public ChangeEvent3(Node4 source, ChangeType type) {
		this.source = source;
		this.type = type;
	}

	public Node4 getSource() {
		return source;
	}

	public ChangeType getType() {
		return type;
	}
}
