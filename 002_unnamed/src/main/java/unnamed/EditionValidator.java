package unnamed;

/**
 * Checks the program's licence against an edition, for the feature table: the features a
 * table marks for an edition are those available under the licence in force.
 */
class EditionValidator {

	/** Whether the licence in force is valid and issued for the edition given. */
	static boolean check(EdfMode edition) {
		return AppContext4.isLicensed() && AppContext4.getEdition() == edition;
	}
}
