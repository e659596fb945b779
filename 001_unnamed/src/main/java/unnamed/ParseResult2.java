package unnamed;

/** What adding a parsed item gave: added, skipped (it was there already), or failed (no item). */
public enum ParseResult2 {
	SUCCESS,
	/**
	 * Not a failure: the item was already present.
	 */
	SKIP,
	FAIL
}
