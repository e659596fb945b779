package unnamed;

/**
 * Failure while encrypting or decrypting a stream or file; keeps the cause.
 * Unchecked: the quiet helpers of {@link CipherUtil} pass it through undeclared.
 */
public class CryptoException extends RuntimeException {

	/**
	 * The cause is kept so the underlying cipher or I/O failure stays visible.
	 */
	public CryptoException(String message, Throwable cause) {
		super(message, cause);
	}
}
