package unnamed;

import annotations.Nullable;

/**
 * The steps of one zone of a progress bar, knowing the zone that encloses it (the zone whose
 * part of the bar it fills a piece of; null for a zone at the top).
 */
public class ProgressGroup extends BoundedProgress {
	@Nullable
	private Node3 parent;

	public ProgressGroup(int total) {
		super(total);
	}

	/** The zone enclosing this one; null at the top. */
	@Nullable
	public Node3 getParent() {
		return parent;
	}

	/**
	 * Until this is set the parent stays null, which marks the zone as the top.
	 */
	void setParent(@Nullable Node3 parent) {
		this.parent = parent;
	}
}
