package unnamed;

/**
 * What a running job reports: a message, whether it is done, and the values of the report.
 */
public class ProgressReport {
	private final String message;
	private final boolean complete;
	/**
	 * The map is kept as passed in, so later changes to it by its owner show in the report.
	 */
	private final PropertyMap data;

	public ProgressReport(String message, boolean complete, PropertyMap data) {
		this.message = message;
		this.complete = complete;
		this.data = data;
	}

	public String getMessage() {
		return message;
	}

	public boolean isComplete() {
		return complete;
	}

	public PropertyMap getData() {
		return data;
	}
}
