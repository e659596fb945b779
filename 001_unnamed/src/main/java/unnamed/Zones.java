package unnamed;

import annotations.Nullable;

/**
 * The stages of a job as zones of one enclosing zone, run one after the other: the current zone is
 * the stage running now, and advancing finishes it and goes on to the next.
 */
public class Zones {
	private final Node3[] zones;
	private int current;

	/** The zones split the enclosing zone (null for zones at the top). */
	public Zones(@Nullable Node3 parent, Node3[] zones) {
		this.zones = zones;
		for (Node3 zone : zones) {
			// Every zone's group gets the same parent, so all the stages hang under one zone.
			zone.getGroup().setParent(parent);
		}
	}

	/** The zone of the stage running now; null when there are no zones. */
	@Nullable
	public Node3 getCurrentNode() {
		return zones.length == 0 ? null : zones[current];
	}

	/** Finishes the current stage (telling the status) and goes on to the next; the last one stays current. */
	public void advance(@Nullable Messages status) {
		Node3 node = getCurrentNode();
		if (node == null) {
			return;
		}
		node.getProgress().advanceToEnd(status);
		// The last stage stays current; advancing again only finishes it again.
		if (current < zones.length - 1) {
			current++;
		}
	}
}
