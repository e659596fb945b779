package unnamed;

/** How a setting, action or row is offered to the user. */
public enum Visibility {
	ENABLED, READ_ONLY, DISABLED, HIDDEN, UNKNOWN;

	/** Whether it is shown at all (every state but hidden). */
	public boolean isVisible() {
		// READ_ONLY, DISABLED and UNKNOWN still count as visible.
		return this != HIDDEN;
	}
}
