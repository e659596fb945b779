package unnamed;

/**
 * How preparing or running a render went: done, skipped, aborted by the user, or where it failed
 * (program not compiled, kernel error, buffers not created, mask or projection not loaded,
 * renderer not prepared, unknown).
 */
public enum LoadStatus {
	SUCCESS,
	SKIPPED,
	ABORT,
	COMPILE_FAILED,
	OCL_KERNEL_ERROR,
	CREATE_BUFFERS,
	MASK,
	PROJECTION,
	UNPREPARED,
	UNKNOWN
}
