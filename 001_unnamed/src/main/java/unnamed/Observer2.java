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
}
