/*
 * Implements the error report by forwarding messages, recorded causes, flush and report to
 * MergeMode's shared instance, and by passing progress, a fraction with a status text, to an
 * optional listener. Title and subject go to the log at info level, category and active state at
 * debug level. Status, progress and message setters are funnelled into accept or info. derive and
 * withListener build new reports around a listener instead of changing this one.
 */
package unnamed;

import java.util.function.BiConsumer;

/**
 * The report a job uses when its caller gives none: its messages go straight to the program's
 * log (as {@link MergeMode} does for the plain message sinks), its progress to the progress
 * listener it was made with, if any.
 */
public class DefaultLog implements ErrorReport {

	/**
	 * The shared report with no progress listener; its progress updates are dropped.
	 */
	public static final DefaultLog INSTANCE = new DefaultLog(null);

	private final BiConsumer<Float, String> progress;

	protected DefaultLog(BiConsumer<Float, String> progress) {
		this.progress = progress;
	}

	@Override
	public void error(String message) {
		MergeMode.INSTANCE.error(message);
	}

	@Override
	public void warning(String message) {
		MergeMode.INSTANCE.warning(message);
	}

	@Override
	public void notice(String message) {
		MergeMode.INSTANCE.notice(message);
	}

	@Override
	public void info(String message) {
		MergeMode.INSTANCE.info(message);
	}

	@Override
	public void record(Throwable cause) {
		MergeMode.INSTANCE.record(cause);
	}

	@Override
	public void flush() {
		MergeMode.INSTANCE.flush();
	}

	@Override
	public void report(boolean proceed) {
		MergeMode.INSTANCE.report(proceed);
	}

	@Override
	public void accept(Float fraction, String status) {
		// Without a listener progress is ignored; status-only calls pass a null fraction, and
		// progress-only calls pass a null status.
		if (progress != null) {
			progress.accept(fraction, status);
		}
	}

	@Override
	public void setTitle(String title) {
		Log.log.info(title);
	}

	@Override
	public void setSubject(String subject) {
		Log.log.info(subject);
	}

	@Override
	public void setCategory(String category) {
		Log.log.debug(category);
	}

	@Override
	public void setStatus(String status) {
		accept(null, status);
	}

	@Override
	public void setStatusText(String status) {
		accept(null, status);
	}

	@Override
	public void setMessage(String message) {
		info(message);
	}

	@Override
	public void addMessage(String message) {
		info(message);
	}

	@Override
	public void setProgress(Float fraction) {
		accept(fraction, null);
	}

	@Override
	public void setActive(boolean active) {
		Log.log.debug(active ? "active" : "inactive");
	}

	@Override
	public void log(String message, String detail) {
		// A null detail logs the message alone; otherwise the two are joined by a space, so
		// "saved" and "3 files" give "saved 3 files".
		info(detail == null ? message : message + " " + detail);
	}

	@Override
	public void log(String message, Messages detail) {
		log(message, detail == null ? null : detail.toString());
	}

	@Override
	public void onProgress(float fraction) {
		accept(fraction, null);
	}

	@Override
	public void onError(String message) {
		error(message);
	}

	@Override
	public void onException(Exception exception) {
		record(exception);
	}

	@Override
	public void exception(Exception exception) {
		record(exception);
	}

	@Override
	public void fail(String message) {
		error(message);
	}

	@Override
	public ErrorReport derive(BiConsumer<Float, String> progress) {
		return new DefaultLog(progress);
	}

	@Override
	public ErrorReport withListener(BiConsumer<Float, String> listener) {
		// Chains the new listener after the existing one, so both get each update; derive instead
		// replaces the listener.
		return new DefaultLog(progress == null ? listener : progress.andThen(listener));
	}

	@Override
	public ErrorReport withProgressListener(BiConsumer<Float, String> listener) {
		return withListener(listener);
	}
}
