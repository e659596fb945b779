package unnamed;

/**
 * Kind of a tag or of a model message.
 */
public enum Kind {
	NONE,
	TagElements,
	ASSEMBLY,
	ADD_META_IMPORT
}
