package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * The registry of the running program: the views it runs (which the run action stops and then flushes
 * away) and the properties it keeps for each node under a kind (the labels the scaled elements show).
 * It is active while one of its views runs.
 */
public class Registry {

    /** A view the registry runs. */
    public interface Entry {
        /** Whether the view still shows a running component. */
        boolean getComponent();

        /** Stops the view's component. */
        void stop();
    }

    /**
     * Shared by the whole program; createDefault replaces it.
     */
    private static Registry instance;

    private final List<Entry> views = new ArrayList<>();

    /**
     * Nodes are told apart by reference, not equals; the map is static, so it is kept when
     * createDefault makes a new registry.
     */
    private static final Map<Node4, Map<String, PropertyMap>> properties = new IdentityHashMap<>();

    /** Makes a new registry and puts it in force. */
    public static synchronized Registry createDefault() {
        // Each call replaces the registry in force; callers holding the old one keep it.
        instance = new Registry();
        return instance;
    }

    /** The registry in force; the default one is made on the first call. */
    public static synchronized Registry getInstance() {
        // Synchronized, so two first calls make only one registry.
        return instance != null ? instance : createDefault();
    }

    /** The views of the registry. */
    public synchronized List<Entry> getViewDockables() {
        // A copy, so the list does not change with later flushes; it cannot be modified.
        return Collections.unmodifiableList(new ArrayList<>(views));
    }

    /** Whether one of the views runs. */
    public synchronized boolean isActive() {
        // False when there are no views.
        return views.stream().anyMatch(Entry::getComponent);
    }

    /** Takes the views that no longer run out of the registry. */
    public synchronized void flush() {
        views.removeIf(view -> !view.getComponent());
    }

    /** The properties kept for the node under the kind: made empty on the first call, the same map afterwards. */
    public static PropertyMap getProperties(Node4 node, String kind) {
        if (node == null) {
            // A null node gets null, not a map.
            return null;
        }
        // The method is static, so it locks the shared map itself rather than a registry.
        synchronized (properties) {
            // One map of kinds for each node; asking again for the same kind answers the same
            // PropertyMap.
            return properties.computeIfAbsent(node, n -> new HashMap<>())
                    .computeIfAbsent(kind, k -> new PropertyMap());
        }
    }
}
