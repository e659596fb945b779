package unnamed;

/**
 * The outcome of a step of an OpenCL render pass.
 */
public enum StatusCode
{
	SUCCESS,
	SKIPPED,
	ABORT,
	UNPREPARED,
	CREATE_BUFFERS,
	DL_BUFFERS,
	COMPILE_FAILED,
	OCL_KERNEL_ERROR,
	MASK,
	PROJECTION,
	EXCEPTION,
	UNKNOWN
}
