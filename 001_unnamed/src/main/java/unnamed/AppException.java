package unnamed;

/**
 * The base of the program's own failures: carries the message that tells the user what went wrong.
 */
public class AppException extends RuntimeException {

	/**
	 * Unchecked, so callers need not declare it; the message is what the user is shown.
	 */
	public AppException(String message) {
		super(message);
	}
}
