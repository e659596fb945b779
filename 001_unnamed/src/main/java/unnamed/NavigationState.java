package unnamed;

/** How a view's camera moves through the project: it stays at a station. */
public enum NavigationState {
	/**
	 * The only constant; name() and valueOf use this spelling as it stands.
	 */
	STATIONNARY
}
