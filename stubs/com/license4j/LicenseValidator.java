// Stand-in for the LicenseValidator class of the com.license4j licensing SDK (not served by any
// registry). It ALWAYS refuses: a key is read but never verified, and activation never completes.
package com.license4j;

public class LicenseValidator {

	private LicenseValidator() {
	}

	/** Reads a licence key of a product; the stand-in verifies nothing, so the licence is never valid. */
	public static License validate(String licenseString, String productId) {
		return new License(licenseString);
	}

	/** Online activation: the stand-in reaches no server and hands the licence back unactivated. */
	public static License autoActivate(License license) {
		return license;
	}
}
