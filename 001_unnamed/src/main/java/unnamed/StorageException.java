package unnamed;

import java.io.IOException;

/**
 * Thrown when the points held for a node of the index cannot be written to its file.
 */
public class StorageException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, so callers need not declare it; the IOException is kept as the cause.
	 */
	public StorageException(String message, IOException cause) {
		super(message, cause);
	}
}
