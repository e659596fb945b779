package task;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import unnamed.Log;
import unnamed.ProgressPanel;

/**
 * A background job that reports on a progress panel (LogRotateTask: a scanned file's processing).
 * Its progress goes to the panel; when its work fails, its error handler runs; when it ends, however
 * it ends, its finish step runs (on the event thread). Not the build's {@code unnamed.Job}, the job an
 * action triggers.
 */
public abstract class Job extends SwingWorker<Integer, Void> {

	/** The run's mode; none unless one is set for the run. */
	private static String mode;

	protected ProgressPanel progressPanel;
	private Runnable errorHandler;
	private Runnable onFinished;

	protected Job(ProgressPanel progressPanel) {
		this.progressPanel = progressPanel;
		if (progressPanel != null) {
			addPropertyChangeListener(progressPanel);
		}
	}

	public static String getMode() {
		return mode;
	}

	/** What runs when the work fails. */
	public void setErrorHandler(Runnable errorHandler) {
		this.errorHandler = errorHandler;
	}

	/** What runs when the job has ended (done, failed or cancelled). */
	public void setOnFinished(Runnable onFinished) {
		this.onFinished = onFinished;
	}

	@Override
	protected void done() {
		try {
			get();
		} catch (CancellationException e) {
			// cancelled: nothing to report
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			Log.log.error(Log.getStackTrace(e.getCause()));
			if (errorHandler != null) {
				errorHandler.run();
			}
		} finally {
			if (onFinished != null) {
				onFinished.run();
			}
		}
	}
}
