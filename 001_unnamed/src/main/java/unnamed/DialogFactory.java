package unnamed;

/**
 * Opens the report of a job a dialog starts: its messages go to the program's log (as {@link DefaultLog}'s),
 * under the job's title; the dialog closes it when the job is done.
 */
public final class DialogFactory {

	private DialogFactory() {
	}

	/** A report of the job with the title, active until the dialog closes it. */
	public static ErrorReport open(String title) {
		ErrorReport report = new DefaultLog(null);
		report.setTitle(title);
		// Set active at once, so the report is open before the job writes to it.
		report.setActive(true);
		return report;
	}
}
