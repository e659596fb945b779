package unnamed;

/**
 * The state of an item: how a menu or property row shows it (hidden, read only, enabled) and
 * where a running effect stands (ongoing, done with success or failure).
 */
public enum State {
	HIDDEN,
	READ_ONLY,
	ENABLED,
	/**
	 * The first three describe how a row is shown, the last three an effect's progress.
	 */
	ONGOING,
	DONE_SUCCESS,
	DONE_FAIL
}
