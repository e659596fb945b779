// Stand-in for the ValidationStatus enum of the com.license4j licensing SDK (not served by any
// registry): the values the project's licence checks compare against, and the refusal.
package com.license4j;

public enum ValidationStatus {
	LICENSE_VALID,
	LICENSE_EXPIRED,
	LICENSE_MAINTENANCE_EXPIRED,
	LICENSE_INVALID
}
