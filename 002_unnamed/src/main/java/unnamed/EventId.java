package unnamed;

/**
 * What a {@link NodeEvent} tells the listeners of an {@link EventNode}.
 */
public enum EventId {
	/** Stands for every event when a listener is added for one kind only. */
	ANYTHING,
	/** An edition tool has started to edit the node. */
	EDITION_START,
	/** The edition of the node has ended. */
	EDITION_END
}
