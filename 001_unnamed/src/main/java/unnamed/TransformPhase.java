package unnamed;

/**
 * Where a move of an item stands when its event is sent: under way, or ended (the move's
 * resulting transform is known).
 */
public enum TransformPhase {
	/**
	 * Sent while the move is under way; the transform is not final yet.
	 */
	START,
	/**
	 * Sent once the move has ended, with its resulting transform known.
	 */
	END
}
