package unnamed;

/**
 * How documents of the shared folder are validated, and the role of the user in it: an ordinary
 * user who sends documents, or the validator who accepts or refuses them. Read from the settings
 * by name (upper case).
 */
public enum ValidationMode {
	DEFAULT,
	USER,
	VALIDATION,
	MANDATORYVALIDATION,
	UNDEFINED;

	/** Whether documents go through validation in this mode. */
	public boolean a() {
		// Only these two modes validate; DEFAULT, USER and UNDEFINED send documents without it.
		return this == VALIDATION || this == MANDATORYVALIDATION;
	}
}
