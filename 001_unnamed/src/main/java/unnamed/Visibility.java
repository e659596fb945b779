package unnamed;

/** How a setting, action or row is offered to the user. */
public enum Visibility {
	ENABLED, READ_ONLY, DISABLED, HIDDEN, UNKNOWN
}
