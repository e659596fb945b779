package unnamed;

/**
 * Told when a key-frame sequence changes. Each listener takes the changes it needs; the
 * others are ignored (listener-adapter style).
 */
public interface SequenceListener extends java.util.EventListener {
	/**
	 * Every method is a no-op by default, so a listener overrides only what it handles and other
	 * changes pass silently.
	 */
	default void sequenceChanged(SequenceEvent event) {
	}

	default void onItemAdded(SequenceEvent event) {
	}

	default void onItemRemoved(SequenceEvent event) {
	}

	default void onItemUpdated(SequenceEvent event) {
	}

	default void onItemChanged(SequenceEvent event) {
	}

	default void onItemRefresh(SequenceEvent event) {
	}

	default void onItemDeleted(SequenceEvent event) {
	}

	default void onSequenceA(SequenceEvent event) {
	}

	default void onSequenceB(SequenceEvent event) {
	}

	default void onSequenceC(SequenceEvent event) {
	}

	default void onSequenceD(SequenceEvent event) {
	}

	default void onSequenceE(SequenceEvent event) {
	}

	default void onSequenceF(SequenceEvent event) {
	}
}
