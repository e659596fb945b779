package unnamed;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * The program's named sets of context-menu actions: under a name, what builds the entries of
 * that set for a popup. The schedule's rows ask it for theirs.
 */
public class ActionRegistry {
	/**
	 * Concurrent, so sets can be registered and found from different threads; registering a name
	 * again replaces its builder.
	 */
	private final Map<String, Function<ContextPopup, List<MenuEntry>>> sets = new ConcurrentHashMap<>();

	public void register(String name, Function<ContextPopup, List<MenuEntry>> builder) {
		sets.put(name, builder);
	}

	/** What builds the set of that name, or null. */
	public Function<ContextPopup, List<MenuEntry>> find(String name) {
		// Checked first because a ConcurrentHashMap throws on a null key.
		return name == null ? null : sets.get(name);
	}
}
