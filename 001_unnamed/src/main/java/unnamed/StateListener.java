package unnamed;

/**
 * Told when the selection of the scene changes.
 */
public interface StateListener {

	/**
	 * Called with the event describing the new selection.
	 */
	void onStateChanged(SelectionEvent event);
}
