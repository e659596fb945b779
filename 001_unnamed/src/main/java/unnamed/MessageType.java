package unnamed;

/**
 * What a message about a watched shared-folder document tells: it was created, modified or
 * deleted, a refusal was sent, or its validation or refusal was completed.
 */
public enum MessageType {
	CREATION,
	MODIFICATION,
	DELETION,
	/**
	 * The sending of a refusal; FINALIZE_REFUSAL is its completion.
	 */
	REFUSAL_IS_SENT,
	FINALIZE_VALIDATION,
	FINALIZE_REFUSAL
}
