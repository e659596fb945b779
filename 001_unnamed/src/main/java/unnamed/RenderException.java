package unnamed;

/**
 * A failure of an OpenCL render step, with the status that tells which step failed.
 */
public class RenderException extends RuntimeException
{
	/**
	 * The status may be null; the constructors keep it unchecked.
	 */
	private final StatusCode status;

	public RenderException(String message, StatusCode status)
	{
		super(message);
		this.status = status;
	}

	public RenderException(String message, StatusCode status, Throwable cause)
	{
		super(message, cause);
		this.status = status;
	}

	public StatusCode getStatus()
	{
		return status;
	}
}
