package unnamed;

/**
 * What the user asks for a shared-folder entry: subscribe to it, update it, or ignore it.
 */
public enum UserAction {
	/**
	 * Each entry gets one choice; IGNORE asks for neither subscribing nor updating.
	 */
	SUBSCRIBE,
	UPDATE,
	IGNORE
}
