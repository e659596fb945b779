// Stand-in for the ActivationStatus enum of the com.license4j licensing SDK (not served by any
// registry): the values the project's licence checks compare against, and the refusal.
package com.license4j;

public enum ActivationStatus {
	ACTIVATION_COMPLETED,
	ACTIVATION_NOT_REQUIRED,
	ACTIVATION_REQUIRED
}
