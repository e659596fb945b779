package unnamed;
import edit.NodeListener;

/**
 * An event node is a object to which we can attach listeners, and which can tell which edition tools can be applied to it.
 */
public interface EventNode {
	/**
	 * Gets the list of edition tools applicable in the current context.
	 */
	Handle[] getTools();

	/**
	 * Gets the list of edition tools applicable in the specified capture area.
	 * <p>
	 * By default, returns all tools from {@link #getTools()}.
	 */
	default Handle[] getToolsFor(CaptureArea area) {
		return this.getTools();
	}

	/**
	 * Notifies the target that an edit was made, along with a set of properties that characterizes it.
	 */
	@Deprecated
	void notifyTool(Handle tool, PropertyMap edition);

	/**
	 * Indicates whether the tool is available for use on this object, based on the result from
	 * {@link #getToolsFor(CaptureArea)}.
	 */
	default boolean supportsTool(Handle argTool, CaptureArea area) {
		Handle[] tools = this.getToolsFor(area);
		if (tools == null) {
			return false;
		}
		for (Handle tool : tools) {
			if (tool == argTool) {
				return true;
			}
		}

		return false;
	}

	default void addListener(NodeListener listener) {
		ListenerRegistry.addListener(this, listener);
	}

	default void removeListener(NodeListener listener) {
		ListenerRegistry.removeListener(this, listener);
	}

	/**
	 * Adds a listener that is called each time a @{@link NodeEvent} with the
	 * given identifier is raised. You don't have access to the content of the event directly.
	 */
	default NodeListener listenFor(EventId event, Runnable handler) {
		NodeListener listener = argEvent -> {
			if (event == EventId.ANYTHING || argEvent.getId() == event) {
				handler.run();
			}
		};
		this.addListener(listener);
		return listener;
	}

	/**
	 * Adds a listener that is called each time a @{@link NodeEvent} with the
	 * given identifier is raised. The event is filtered before being relayed to the listener.
	 */
	default NodeListener listenWith(EventId event, NodeListener handler) {
		NodeListener listener = argEvent -> {
			if (event == EventId.ANYTHING || argEvent.getId() == event) {
				handler.onEvent(argEvent);
			}
		};
		this.addListener(listener);
		return listener;
	}

	default void clearListeners() {
		ListenerRegistry.clearListeners(this);
	}

	default void dispatch(NodeEvent event) {
		event.setSource(this);
		event.prepare();
		// Delivery goes on only while the event keeps propagating.
		for (NodeListener listener : ListenerRegistry.listenersOf(this)) {
			listener.onEvent(event);
			if (!event.isPropagating()) {
				break;
			}
		}
	}

	default void fireEvent(EventId id) {
		this.dispatch(new NodeEvent(id, this));
	}

	default void fireEventWith(EventId id, PropertyMap properties) {
		if (null == properties) {
			this.dispatch(new NodeEvent(id, this));
		} else {
			this.dispatch(new NodeEvent(id, this, properties));
		}
	}
}
