package unnamed;

/**
 * Reports what a long job (a shape build, an import) finds: warnings and notes to the log, the
 * lines of its report to {@link #config}, and whether the user has cancelled the job.
 */
public class Reporter {

	/** The reporter of the jobs that run without a report of their own. */
	public static final Reporter instance = new Reporter(null);

	/** The report the job's lines go to; none for {@link #instance}. */
	public final Config config;

	/**
	 * volatile so that a cancel from another thread is seen at the job's next check.
	 */
	private volatile boolean canceled;

	public Reporter(Config config) {
		this.config = config;
	}

	public void warn(String message, Object argument) {
		Log.log.warn(message, argument);
	}

	public void report(String message) {
		Log.log.info(message);
	}

	/** Asks the job to stop at its next check. */
	public void cancel() {
		canceled = true;
	}

	/** Whether the job reporting to {@code reporter} has been cancelled; a job without reporter runs on. */
	public static boolean checkCanceled(Reporter reporter) {
		return reporter != null && reporter.canceled;
	}
}
