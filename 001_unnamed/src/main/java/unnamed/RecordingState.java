package unnamed;

/**
 * The steps of a recording in the recording dialog: ready to record, recording, paused,
 * writing the file at the end, and going back to ready for the next one.
 */
public enum RecordingState {
	/**
	 * A recording goes through these in the order declared; after REINITIALIZING it is READY
	 * again.
	 */
	READY,
	RECORDING,
	PAUSED,
	FINALIZING,
	REINITIALIZING
}
