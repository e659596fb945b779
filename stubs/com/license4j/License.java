// Stand-in for the License class of the com.license4j licensing SDK (not served by any registry).
// It ALWAYS refuses: no licence text is ever verified, the status is never valid and activation
// is never completed.
package com.license4j;

import java.util.Date;

public class License {

	private final String licenseString;

	License(String licenseString) {
		this.licenseString = licenseString;
	}

	/** The key text this licence was read from. */
	public String getLicenseString() {
		return licenseString;
	}

	/** The verified licence content: none, the stand-in verifies nothing. */
	public LicenseText getLicenseText() {
		return null;
	}

	public ValidationStatus getValidationStatus() {
		return ValidationStatus.LICENSE_INVALID;
	}

	public ActivationStatus getActivationStatus() {
		return ActivationStatus.ACTIVATION_REQUIRED;
	}

	public boolean isActivationRequired() {
		return true;
	}

	public boolean isActivationCompleted() {
		return false;
	}

	public long getLicenseActivationDaysRemaining(Date date) {
		return 0;
	}
}
