package unnamed;

/** What a note of the schedule is about; a cell's note is about the structure it moves. */
public enum EntryType {
	/**
	 * The only constant, so every note has this type.
	 */
	STRUCTURE
}
