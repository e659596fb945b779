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
		onModelChanged(this);
	}
}
