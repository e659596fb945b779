package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The entries of a project seen through a filter: the items kept, looked up by name, and
 * whether they were changed since the last save.
 */
public class Filter2 {
	private final Set<EntryCloser> items = new LinkedHashSet<>();
	private boolean modified;

	public Set<EntryCloser> getItems() {
		return items;
	}

	/** The entry of that name, or null when there is none. */
	public EntryCloser find(String name) {
		for (EntryCloser item : items) {
			if (item.getName().equals(name)) {
				return item;
			}
		}
		return null;
	}

	public boolean contains(String name) {
		return find(name) != null;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	public void setChanged(boolean changed) {
		setModified(changed);
	}
}
