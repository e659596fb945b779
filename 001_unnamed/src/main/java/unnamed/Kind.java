package unnamed;

/**
 * Kind of a tag or of a model message.
 */
public enum Kind {
	NONE,
	TagElements,
	ASSEMBLY,
	ADD_META_IMPORT;

	/** (Part 10, DataBrowser) The group the kind's sources are kept under: its name. */
	public String getGroup() {
		return name();
	}

	/** (Part 10, DataBrowser) The type number of the kind's sources: its place in the list. */
	public int getType() {
		return ordinal();
	}
}
