package unnamed;

/**
 * Thrown when a step of the pipeline cannot go on yet (no free cache chunk); the step is tried again later.
 */
public class RetryException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * This is a checked exception, so every caller of a step that throws it must catch it or
	 * declare it.
	 */
	public RetryException(String message) {
		super(message);
	}
}
