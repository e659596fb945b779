package unnamed;

/**
 * How a request to remove a saved document ended: the user let it be, it was removed, or it
 * could not be.
 */
public enum RemoveResult {
	/**
	 * SKIP means the user declined, which is neither a removal nor a failure.
	 */
	SKIP,
	SUCCESS,
	FAIL
}
