package unnamed;

/**
 * An event raised by an {@link EventNode}: its kind, the node that raised it and the
 * properties that describe it. It goes from listener to listener while it propagates.
 */
public class NodeEvent {
	private final EventId id;
	/**
	 * Not final, so the source can be set again while the event is handed on.
	 */
	private Object source;
	private final PropertyMap properties;
	/**
	 * False until prepare is called; nothing in this class sets it back.
	 */
	private boolean propagating;

	public NodeEvent(EventId id, Object source) {
		// Starts with an empty property map of its own.
		this(id, source, new PropertyMap());
	}

	public NodeEvent(EventId id, Object source, PropertyMap properties) {
		this.id = id;
		this.source = source;
		this.properties = properties;
	}

	public EventId getId() {
		return id;
	}

	public void setSource(Object source) {
		this.source = source;
	}

	/** Makes the event ready to be delivered: it propagates from the first listener on. */
	public void prepare() {
		propagating = true;
	}

	public boolean isPropagating() {
		return propagating;
	}
}
