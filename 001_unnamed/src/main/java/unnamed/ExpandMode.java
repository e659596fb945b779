package unnamed;

/** How a view's camera controller opens the tree of nodes it shows (the detail windows set ESON). */
public enum ExpandMode {
	/**
	 * This is the only mode there is; no other way of opening is named.
	 */
	ESON
}
