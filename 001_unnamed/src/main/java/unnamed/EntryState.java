package unnamed;

/**
 * Where the local copy of a shared-folder entry stands against the folder: new, up to date,
 * outdated, deleted there, failed, or not known yet.
 */
public enum EntryState {
	NEW,
	UP_TO_DATE,
	OUTDATED,
	DELETED,
	ERROR,
	UNDEFINED;

	/** The place of the state in a count per state (see {@code values()}). */
	public int getIndex() {
		// The index is the declaration order, so reordering the constants moves the slot of every
		// state in a count.
		return ordinal();
	}
}
