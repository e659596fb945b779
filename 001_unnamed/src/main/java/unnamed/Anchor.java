package unnamed;

/** The points of a node's bounds a tool can be anchored at. */
public enum Anchor {
	/** The middle of the node's bounds. */
	CENTER
}
