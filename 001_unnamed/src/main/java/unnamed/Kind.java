package unnamed;

/**
 * Kind of a tag or of a model message.
 */
public enum Kind {
	NONE,
	TagElements,
	ASSEMBLY,
	ADD_META_IMPORT;

	/** The group the kind's sources are kept under: its name. */
	public String getGroup() {
		return name();
	}

	/** The type number of the kind's sources: its place in the list. */
	public int getType() {
		// Type numbers follow the declaration order, so moving or inserting a kind changes the
		// stored numbers.
		return ordinal();
	}

	/** The kind of the type number ({@link #getType()}); {@link #NONE} for a number no kind has. */
	public static Kind fromType(int type) {
		Kind[] kinds = values();
		// Numbers below zero or past the last kind give NONE: with four kinds, 4 gives NONE.
		return type >= 0 && type < kinds.length ? kinds[type] : NONE;
	}
}
