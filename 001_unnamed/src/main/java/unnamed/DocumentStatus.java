package unnamed;

/**
 * Where a shared document stands in its validation.
 */
public enum DocumentStatus {
	PENDING,
	REFUSED,
	VALIDATED,
	/**
	 * The validation ended in an error rather than a decision.
	 */
	ERROR,
	UDEFINED
}
