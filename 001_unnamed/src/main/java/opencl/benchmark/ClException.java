package opencl.benchmark;

/**
 * An OpenCL call of the program's OpenCL wrappers failed.
 */
public class ClException extends RuntimeException
{
	/**
	 * Unchecked, so buffer calls made without a context fail without a throws clause.
	 */
	public ClException(String message)
	{
		super(message);
	}

	public ClException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
