package unnamed;

/**
 * How a tool command ended, and how its errors are shown.
 */
public enum Result {
	/**
	 * The constant order sets ordinal(), so new constants belong at the end.
	 */
	SUCCESS,
	FAILED,
	/** errors are not reported to the user */
	SILENT
}
