package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A change of the document model sent to its listeners: what kind of change, the import options
 * (branch) it concerns and the groups it touched; a silent change is not reported to the user.
 */
public class ChangeEvent3 {
	private final ChangeType type;
	private final boolean silent;
	private ImportOptions source;
	private final List<DetailedRow> items = new ArrayList<>();

	public ChangeEvent3(ChangeType type, boolean silent) {
		this.type = type;
		this.silent = silent;
	}

	/** The event for the branch with these import options. */
	public ChangeEvent3 withOptions(ImportOptions options) {
		this.source = options;
		return this;
	}

	/** The event for these groups. */
	public ChangeEvent3 withGroups(List<DetailedRow> groups) {
		this.items.addAll(groups);
		return this;
	}

	public ChangeType getType() {
		return type;
	}

	public boolean isSilent() {
		return silent;
	}

	public ImportOptions getSource() {
		return source;
	}

	public List<DetailedRow> getItems() {
		return items;
	}

	/** The change in a few words: its type, its number of groups, and whether it is silent. */
	public String getSummary() {
		return type + " (" + items.size() + (silent ? ", silent)" : ")");
	}

	// Added by part 13 (ItemEditorPanel): a change of one item of the scene (SPECIFIC_DATA_MODIFIED).

	private Node4 item;

	/** The event about this item of the scene. */
	public ChangeEvent3 withItem(Node4 item) {
		this.item = item;
		return this;
	}

	/** The item of the scene the change is about (none for a change of groups or branches). */
	public Node4 getItem() {
		return item;
	}
}
