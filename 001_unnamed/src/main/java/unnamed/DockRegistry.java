package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The registry of the pages of an image pair document: the tree of rows its table shows, the
 * item of each page by its key, and the handlers (the page table) told when a page is chosen.
 */
public class DockRegistry {

	final PageListener owner;
	private final Mesh root = new Mesh();
	/**
	 * Kept in page order, so the map iterates the pages as they were given.
	 */
	private final Map<String, DockItem> items = new LinkedHashMap<>();
	private final List<DockHandler> handlers = new ArrayList<>();

	public DockRegistry(PageListener owner) {
		this.owner = owner;
	}

	/** Takes the pages in: one row and one item per page, the page keyed by its place in the list. */
	public void setEntries(List<ImageEntry> entries) {
		// The old rows and items are dropped first, so each call replaces the pages.
		root.removeAllChildren();
		items.clear();
		for (int i = 0; i < entries.size(); i++) {
			ImageEntry entry = entries.get(i);
			// Each entry's key is overwritten with its position as text: the third page gets "2".
			entry.key = String.valueOf(i);
			Mesh row = new Mesh();
			row.setUserObject(entry);
			root.addMesh(row);
			items.put(entry.key, new DockItem(entry, entry.path));
		}
	}

	public void setPages(List<ImageEntry> pages) {
		setEntries(pages);
	}

	public Mesh getRoot() {
		return root;
	}

	public Mesh getMesh() {
		return root;
	}

	public DockItem findItem(String key) {
		return items.get(key);
	}

	/** A registered component that handles page choices is told of them. */
	public void register(Object component) {
		// Objects that do not handle choices are ignored, and a handler already registered is not
		// added again.
		if (component instanceof DockHandler && !handlers.contains(component)) {
			handlers.add((DockHandler) component);
		}
	}

	public void setTable(TreeTable table) {
		register(table);
	}

	public DockHandler[] getHandlers() {
		// Returns a copy, so the caller may walk it while handlers are being registered.
		return handlers.toArray(new DockHandler[0]);
	}
}
