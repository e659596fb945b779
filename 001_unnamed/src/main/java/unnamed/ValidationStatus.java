package unnamed;

/**
 * Where a shared document stands in its validation.
 */
public enum ValidationStatus {
	PENDING,
	REFUSED,
	VALIDATED,
	ERROR
}
