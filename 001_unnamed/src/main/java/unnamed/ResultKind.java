package unnamed;

/**
 * The kind of a condition node: the condition that opens a block, its else branch, or a term joined to the
 * condition before it with {@code and} / {@code or}.
 */
public enum ResultKind {
	IF,
	ELSE,
	AND,
	OR,
	UNDEFINED;

	/** The kind written as the word (case ignored); UNDEFINED for another word. */
	public static ResultKind fromName(String name) {
		for (ResultKind kind : values()) {
			// A null name matches no kind, because equalsIgnoreCase returns false for null, so it
			// falls through to UNDEFINED.
			if (kind != UNDEFINED && kind.name().equalsIgnoreCase(name)) {
				return kind;
			}
		}
		return UNDEFINED;
	}
}
