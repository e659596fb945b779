package unnamed;

/**
 * Checks the program's licence against a licence type, for the feature table (see
 * {@link EditionValidator}, the same check on editions).
 */
class LicenseValidator {

	/** Whether the licence in force is valid and of the type given. */
	static boolean validate(LicenseType2 type) {
		// Needs an EdfMode constant of exactly this name; valueOf throws for any other.
		return EditionValidator.check(EdfMode.valueOf(type.name()));
	}
}
