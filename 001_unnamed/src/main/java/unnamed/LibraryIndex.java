package unnamed;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The index of a library: its catalog entries by key, replaced as a whole by {@link #update}. */
public class LibraryIndex {

	private final Map<String, CatalogItem> entries = new LinkedHashMap<>();

	/** Indexes the given entries, in place of those indexed before. */
	public synchronized void update(List<CatalogItem> items) {
		// Clearing and refilling happen under the index's lock, so another synchronized method
		// never sees a half-built index.
		entries.clear();
		for (CatalogItem item : items) {
			// A later item with the same key replaces the earlier one. It keeps the position that
			// key first took.
			entries.put(item.getKey(), item);
		}
	}
}
