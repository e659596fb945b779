package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A list written to an index file with the version of its format in front.
 */
public class IndexedList {

	private final int version;
	private final List<?> items;

	public IndexedList(int version, List<?> items) {
		this.version = version;
		// Copied so later changes to the caller's list don't show here; null gives an empty list.
		this.items = items != null ? new ArrayList<>(items) : new ArrayList<>();
	}

	public int getVersion() {
		return version;
	}

	public List<?> getItems() {
		return items;
	}
}
