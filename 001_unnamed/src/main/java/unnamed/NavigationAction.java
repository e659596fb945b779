package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A place the user can go to in the project: it lists the project's entries (scans, patches,
 * image sets) found there, in their order.
 */
public class NavigationAction {
	private final List<EntryCloser> entries;

	public NavigationAction(List<EntryCloser> entries) {
		// Copied, so later changes to the caller's list do not reach the entries; a null list
		// throws.
		this.entries = new ArrayList<>(entries);
	}

	public List<EntryCloser> getEntries() {
		// The list itself, not a copy: changes made through it change this place's entries.
		return entries;
	}
}
