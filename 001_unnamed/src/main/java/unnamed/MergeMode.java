package unnamed;

/**
 * The listener a job reports to when its caller gives none: every message goes straight to the
 * log, so there is nothing left to show or report afterwards.
 */
public enum MergeMode implements ErrorSink {
	INSTANCE;

	@Override
	public void error(String message) {
		Log.log.error(message);
	}

	@Override
	public void warning(String message) {
		Log.log.warn(message);
	}

	@Override
	public void notice(String message) {
		// notice and info both log at info level, so the log cannot tell them apart.
		Log.log.info(message);
	}

	@Override
	public void info(String message) {
		Log.log.info(message);
	}

	@Override
	public void record(Throwable cause) {
		// The whole stack trace is logged as one error message.
		Log.log.error(Log.stackTraceOf(cause));
	}

	/**
	 * Nothing to do: each message has already reached the log.
	 */
	@Override
	public void flush() {
	}

	@Override
	public void report(boolean proceed) {
	}

	/**
	 * The report a scene loader uses when its caller gives none: messages to the log (through
	 * this sink), no progress shown.
	 */
	public static final ErrorReport DEFAULT_LISTENER = DefaultLog.INSTANCE;

	/** The report a job uses when its caller gives none (the same as {@link #DEFAULT_LISTENER}). */
	public static final ErrorReport DEFAULT = DEFAULT_LISTENER;
}
