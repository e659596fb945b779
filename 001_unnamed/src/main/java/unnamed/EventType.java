package unnamed;

/** (002 ToolPanel) The pointer event a feature was picked by. */
public enum EventType {
	/**
	 * This is the only constant, so code that switches on it has no other case.
	 */
	MOUSE_CLICK
}
