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
	/**
	 * Set only by withOptions; null on an event built without it.
	 */
	private ImportOptions source;
	private final List<DetailedRow> items = new ArrayList<>();

	public ChangeEvent3(ChangeType type, boolean silent) {
		this.type = type;
		this.silent = silent;
	}

	/** The event for the branch with these import options. */
	public ChangeEvent3 withOptions(ImportOptions options) {
		// Changes this event and returns it, so calls chain on the constructor.
		this.source = options;
		return this;
	}

	/** The event for these groups. */
	public ChangeEvent3 withGroups(List<DetailedRow> groups) {
		// The groups are copied in, and each call adds to those already held.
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

	/**
	 * The event's own list: what one listener changes here, the others see.
	 */
	public List<DetailedRow> getItems() {
		return items;
	}

	/** The change in a few words: its type, its number of groups, and whether it is silent. */
	public String getSummary() {
		// A type printing as T with 2 groups, silent, gives "T (2, silent)".
		return type + " (" + items.size() + (silent ? ", silent)" : ")");
	}

	/** The transform a move of the items ended with; null while the move goes on. */
	private Config2.Transform transform;
	/** The items the change touched besides its groups (those removed with them). */
	private final List<Object> relatedItems = new ArrayList<>();

	public boolean hasTransform() {
		return transform != null;
	}

	public Config2.Transform getTransform() {
		return transform;
	}

	/** Where the move stands: ended once it carries its transform. */
	public TransformPhase getPhase() {
		return hasTransform() ? TransformPhase.END : TransformPhase.START;
	}

	public List<Object> getRelatedItems() {
		return relatedItems;
	}

	// A change of one item of the scene (SPECIFIC_DATA_MODIFIED).

	private Node4 item;

	/** The item of the scene the change is about (none for a change of groups or branches). */
	public Node4 getItem() {
		return item;
	}
}
