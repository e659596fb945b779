package unnamed;

/**
 * The comparisons a condition makes between two values; {@code not} negates the comparison that follows it.
 */
public enum OperatorKind {
	UNDEFINED(""),
	EQUALS("equals"),
	IN("in"),
	CONTAINS("contains"),
	ENDSWITH("endswith"),
	NOT("not");

	private final String name;

	OperatorKind(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** The operator written as the word (case ignored); UNDEFINED for another word or none. */
	public static OperatorKind fromName(String name) {
		for (OperatorKind kind : values()) {
			// UNDEFINED is skipped, so no word, not even the empty one, matches it. Null also
			// gives UNDEFINED.
			if (kind != UNDEFINED && kind.name.equalsIgnoreCase(name)) {
				return kind;
			}
		}
		return UNDEFINED;
	}
}
