package unnamed;

/** Told when a key-frame sequence changes. */
public interface SequenceListener {
	void sequenceChanged(SequenceEvent event);
}
