package unnamed;

/**
 * The status of a row of the scan table as its name and position allow: ready to be written, or
 * sharing its output name or its position with another row (both keep the run from starting). A
 * row not processed yet is ready (0); a row being or done processing has a positive status.
 */
public enum PositionStatus {
	READY(0),
	/**
	 * Negative codes mark conflicts; 0 is ready, and positive codes are for rows in progress or
	 * done.
	 */
	DUPLICATENAME(-1),
	DUPLICATEPOSITION(-2);

	private final int code;

	PositionStatus(int code) {
		this.code = code;
	}

	public int code() {
		return code;
	}

	/**
	 * The same code as code().
	 */
	public int getCode() {
		return code;
	}
}
