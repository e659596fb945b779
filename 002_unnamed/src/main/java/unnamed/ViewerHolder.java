package unnamed;

/**
 * Holds a viewer and is told of its changes.
 */
public interface ViewerHolder {

	/**
	 * Called for each change of the held viewer; the event carries only its type.
	 */
	void onEvent(ViewEvent event);
}
