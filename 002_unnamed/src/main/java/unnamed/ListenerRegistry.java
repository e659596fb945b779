package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import edit.NodeListener;

/**
 * The listeners added to each {@link EventNode}, kept here since an interface holds no fields.
 * A node that is no longer used drops its listeners with it.
 */
public final class ListenerRegistry {
	/**
	 * Weak keys mean a node referenced nowhere else is dropped along with its list. Keys compare
	 * by equals, so equal nodes share one list.
	 */
	private static final Map<EventNode, List<NodeListener>> listeners = new WeakHashMap<>();

	private ListenerRegistry() {
	}

	/** Adds the listener to the node once. */
	public static synchronized void addListener(EventNode node, NodeListener listener) {
		// The contains check keeps a listener from being added twice to the same node.
		List<NodeListener> list = listeners.computeIfAbsent(node, n -> new ArrayList<>());
		if (!list.contains(listener)) {
			list.add(listener);
		}
	}

	public static synchronized void removeListener(EventNode node, NodeListener listener) {
		List<NodeListener> list = listeners.get(node);
		if (list != null) {
			list.remove(listener);
		}
	}

	public static synchronized void clearListeners(EventNode node) {
		// This removes the node's whole entry, not just its listeners.
		listeners.remove(node);
	}

	/** A copy of the node's listeners, in the order they were added. */
	public static synchronized List<NodeListener> listenersOf(EventNode node) {
		List<NodeListener> list = listeners.get(node);
		// A copy is returned so that listeners may be added or removed while the caller walks the
		// list.
		return list == null ? new ArrayList<>() : new ArrayList<>(list);
	}
}
