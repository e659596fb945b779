package unnamed;

/** How selection scopes are combined. */
public enum SetOperation {
	/**
	 * UNION keeps what either scope selects; INTERSECTION keeps only what both select.
	 */
	UNION, INTERSECTION
}
