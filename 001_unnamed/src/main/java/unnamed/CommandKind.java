package unnamed;

/**
 * The statements of a rule file: {@code alias} names a value, {@code import} reads another rule file,
 * {@code version} names the rules.
 */
public enum CommandKind {
	ALIAS("alias"),
	IMPORT("import"),
	VERSION("version"),
	UNDEFINED("");

	private final String name;

	CommandKind(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** The statement written as the word (case ignored); UNDEFINED for another word or none. */
	public static CommandKind fromName(String name) {
		for (CommandKind kind : values()) {
			// UNDEFINED is left out of the search. A null word matches nothing, since
			// equalsIgnoreCase is false for null, so it gives UNDEFINED.
			if (kind != UNDEFINED && kind.name.equalsIgnoreCase(name)) {
				return kind;
			}
		}
		return UNDEFINED;
	}
}
