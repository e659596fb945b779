package unnamed;

/**
 * Where a step of a shape search stands: waiting, running, done with or without success, or
 * aborted.
 */
public enum Outcome2 {
	/**
	 * PENDING and ONGOING are unfinished; the other three end the step.
	 */
	PENDING,
	ONGOING,
	DONE_SUCCESS,
	DONE_FAIL,
	ABORT
}
