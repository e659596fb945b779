package unnamed;

/**
 * How a run of the program ends; the launcher exits the process with the ordinal,
 * so {@link #SUCCESS} must stay first (exit status 0).
 */
public enum ExitCode
{
	/**
	 * Ordinals are exit statuses (FAILED 1, DUPLICATE_PROJECT 7); append new codes at the end,
	 * since inserting one shifts every later status.
	 */
	SUCCESS,
	FAILED,
	USER_ABORT,
	LICENCE_REJECTED,
	NOTALLOAWED_BYADMIN,
	NO_PROJECT,
	PROJECT_SECURITY,
	DUPLICATE_PROJECT
}
