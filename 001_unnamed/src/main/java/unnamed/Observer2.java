package unnamed;

/**
 * Something told when an observed model object (a sequence, a calendar model...) changes.
 * Implementers override only the notifications they care about.
 */
public interface Observer2 {

	default void updated(Observer2 observed) {
	}

	default void onModelChanged(Observer2 observer) {
	}

	/** An event of the observed model changed: by default that counts as a change of the model. */
	default void onEvent(Event3 event) {
		// The observer passes itself. An implementer overriding only onModelChanged hears every
		// event as a change of the model.
		onModelChanged(this);
	}

	/**
	 * Highlights the range from one time (in milliseconds) to another; true when the observer took it
	 * over. An observer that shows no range takes none.
	 */
	default boolean setRange(long start, long end) {
		// False tells the caller that this observer did not take the range over.
		return false;
	}

	/** Clears the highlighted range; true when the observer took it over (one that shows none takes none). */
	default boolean resetRange() {
		return false;
	}

	/** The observed model's visible interval changed from one range to another. */
	default void onIntervalChanged(ViewRange oldRange, ViewRange newRange) {
	}
}
