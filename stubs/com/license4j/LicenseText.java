// Stand-in for the LicenseText class of the com.license4j licensing SDK (not served by any
// registry): the verified content of a licence. The stand-in License never yields one.
package com.license4j;

import java.util.Date;
import java.util.Map;

/**
 * Keeps the licence fields given once to its package-private constructor and returns them through
 * getters; custom signed features are looked up by name in the given map.
 */
public class LicenseText {

	private final long licenseID;
	private final Date licenseExpireDate;
	private final Long licenseGenerationDateTime;
	private final String userFullName;
	private final String userEMail;
	private final String userCompany;
	private final Map<String, String> customSignedFeatures;

	LicenseText(long licenseID, Date licenseExpireDate, Long licenseGenerationDateTime,
			String userFullName, String userEMail, String userCompany,
			Map<String, String> customSignedFeatures) {
		this.licenseID = licenseID;
		this.licenseExpireDate = licenseExpireDate;
		this.licenseGenerationDateTime = licenseGenerationDateTime;
		this.userFullName = userFullName;
		this.userEMail = userEMail;
		this.userCompany = userCompany;
		this.customSignedFeatures = customSignedFeatures;
	}

	public long getLicenseID() {
		return licenseID;
	}

	public Date getLicenseExpireDate() {
		return licenseExpireDate;
	}

	public Long getLicenseGenerationDateTime() {
		return licenseGenerationDateTime;
	}

	public String getUserFullName() {
		return userFullName;
	}

	public String getUserEMail() {
		return userEMail;
	}

	public String getUserCompany() {
		return userCompany;
	}

	public String getCustomSignedFeature(String name) {
		return customSignedFeatures.get(name);
	}
}
