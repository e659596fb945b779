package unnamed;

/**
 * Receives the messages of a job (parsing, export, import) by severity, for the user or the log.
 */
public interface ErrorSink {

	void error(String message);

	void warning(String message);

	void notice(String message);

	void info(String message);

	/** Records a failure with its cause. */
	void record(Throwable cause);

	/** Shows what has been collected so far. */
	void flush();

	/** Reports the collected messages; {@code proceed} tells whether the job goes on. */
	void report(boolean proceed);

	/** A line of the job's output, for the log. */
	default void log(String message) {
		info(message);
	}

	/** The job is done: what was collected is shown. */
	default void finish() {
		flush();
	}

	/** (ResourceLoader) Records a failure with its cause. */
	default void reportException(Exception e) {
		record(e);
	}

	/** (ResourceLoader) A message of the severity given. */
	default void report(Level3 level, String message) {
		// A null level throws here. Only ERROR and WARN keep their own severity; every other level
		// reaches the sink as info.
		switch (level) {
			case ERROR -> error(message);
			case WARN -> warning(message);
			default -> info(message);
		}
	}

	/** (ResourceLoader) A message for the user. */
	default void reportMessage(Messages message) {
		// String.valueOf turns a null message into the text "null" rather than failing.
		info(String.valueOf(message));
	}
}
