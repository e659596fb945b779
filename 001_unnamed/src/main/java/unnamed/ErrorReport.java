package unnamed;

import java.util.function.BiConsumer;

/**
 * The progress and message report of a running job (loading, import, export, rendering): it takes
 * the progress (a fraction and a status text) and the messages and failures of the job.
 * Part 001 names it {@code ArgList}.
 */
public interface ErrorReport extends ErrorSink, BiConsumer<Float, String> {

	void setTitle(String title);

	void setSubject(String subject);

	void setCategory(String category);

	void setStatus(String status);

	void setStatusText(String status);

	void setMessage(String message);

	void addMessage(String message);

	void setProgress(Float progress);

	void setActive(boolean active);

	void log(String message, String detail);

	void log(String message, Messages detail);

	void onProgress(float progress);

	void onError(String message);

	void onException(Exception exception);

	void exception(Exception exception);

	void fail(String message);

	/** A report of a sub job: its progress goes to {@code progress}, its messages to this report. */
	ErrorReport derive(BiConsumer<Float, String> progress);

	/** This report, its progress also given to {@code listener}. */
	ErrorReport withListener(BiConsumer<Float, String> listener);

	ErrorReport withProgressListener(BiConsumer<Float, String> listener);

	/** A failure of the job with its message: the message reported, then the cause. */
	default void exception(String message, Exception exception) {
		// The message is reported before the cause, so the report tells what failed before why.
		error(message);
		exception(exception);
	}

	/** An error of the job: what failed, then why. */
	default void addError(String message, String detail) {
		// The two parts are joined as they are, with no separator. Callers add any colon or space,
		// as in "Load failed: " + "disk full".
		error(message + detail);
	}
}
