// Stand-in for the ValidationStatus enum of the com.license4j licensing SDK (not served by any
// registry): only the values the project's licence checks compare against.
package com.license4j;

public enum ValidationStatus {
	LICENSE_VALID,
	LICENSE_EXPIRED,
	LICENSE_MAINTENANCE_EXPIRED
}
