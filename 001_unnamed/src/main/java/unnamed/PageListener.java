package unnamed;

import java.util.EventListener;

/**
 * Follows the state of the pages of an image pair document (the marker moved on a page view).
 * The documents name the callback {@code onSelection} or {@code applyState}; both are this one
 * callback, the views call {@code onSelection}.
 */
public interface PageListener extends EventListener {

	/**
	 * Views call this; it forwards to applyState, so overriding applyState catches both names.
	 */
	default void onSelection(Event event) {
		applyState(event);
	}

	/**
	 * Empty, so a listener that overrides neither method ignores events.
	 */
	default void applyState(Event event) {
	}
}
