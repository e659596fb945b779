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

	/** Whether the program runs without a licence in an edition (the trial). */
	static boolean isTrial() {
		// The program counts as a trial when it is unlicensed, or when the licence names no
		// edition.
		return !AppContext4.isLicensed() || AppContext4.getEdition() == EdfMode.UNDEFINED;
	}

	/** Whether the licence in force is of the top edition (expert, or the distributor's advanced one). */
	static boolean isPro() {
		EdfMode edition = AppContext4.getEdition();
		// DISTRIB and DISCOVERPLUS licences are not top edition.
		return AppContext4.isLicensed() && (edition == EdfMode.EXPERT || edition == EdfMode.EDFAVANCEE);
	}

	/** Whether the licence in force is of the standard edition or above (the discovery edition is below it). */
	static boolean isEnterprise() {
		EdfMode edition = AppContext4.getEdition();
		// isPro also requires a valid licence. DISTRIB and DISCOVERPLUS are below standard.
		return AppContext4.isLicensed() && (edition == EdfMode.STANDARD || edition == EdfMode.EDFSTANDARD || isPro());
	}
}
