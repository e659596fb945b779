package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * A named set of context-menu actions looked up in the program's {@link ActionRegistry}: once
 * resolved for a popup it gives the set's entries.
 */
public class Attributes2 {
	private final String name;
	private Function<ContextPopup, List<MenuEntry>> builder;

	public Attributes2(String name, ActionRegistry registry) {
		this.name = name;
		// Looked up once here; resolve repeats the lookup and replaces the builder, giving null
		// without a registry.
		this.builder = registry != null ? registry.find(name) : null;
	}

	/** Looks the set up again in the registry; returns what builds it, or null when it has none. */
	public Function<ContextPopup, List<MenuEntry>> resolve(ActionRegistry registry, ContextPopup popup) {
		builder = registry != null ? registry.find(name) : null;
		return builder;
	}

	/** The set's entries for the popup (none while the set is not registered). */
	public List<MenuEntry> getHandlers(ContextPopup popup) {
		// A new empty list on each call while the set is unresolved.
		return builder != null ? builder.apply(popup) : new ArrayList<>();
	}
}
