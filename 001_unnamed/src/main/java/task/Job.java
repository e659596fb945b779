package task;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

import unnamed.Event;
import unnamed.EventVisitor;
import unnamed.Log;
import unnamed.PropertyMap;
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
		// A null panel is allowed; the job then runs without a progress display.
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
		// get() rethrows how the work ended, and that picks which branch below runs.
		try {
			get();
		} catch (CancellationException e) {
			// cancelled: nothing to report
		} catch (InterruptedException e) {
			// The interrupt flag is set again so code further up the event thread still sees it.
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			// The cause is logged rather than the wrapping ExecutionException, so the log shows
			// the work's own failure.
			Log.log.error(Log.getStackTrace(e.getCause()));
			if (errorHandler != null) {
				errorHandler.run();
			}
		} finally {
			// In finally, so it runs after success, failure, cancel and interrupt alike, and after
			// the error handler.
			if (onFinished != null) {
				onFinished.run();
			}
		}
	}

	/** The run's status; none unless one is set for the run. */
	private static String status;

	/** The job's title in tables and logs. */
	private String label;

	/** Who is told of the job's changes (a job table). */
	private final java.util.List<EventVisitor> visitors = new java.util.concurrent.CopyOnWriteArrayList<>();

	public static String getStatus() {
		return status;
	}

	public String getTitle() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public String toString() {
		return label;
	}

	/** Lets a visitor (a job table) follow the job: its progress updates and its changes of state. */
	public void attach(EventVisitor visitor) {
		// One property listener serves all visitors. It is added only with the first visitor, so
		// later attaches do not tell each visitor twice.
		if (visitors.isEmpty()) {
			addPropertyChangeListener(e -> {
				if ("progress".equals(e.getPropertyName())) {
					// The copy-on-write list lets a visitor attach while the others are being
					// told.
					for (EventVisitor v : visitors) {
						v.onItemUpdated(event());
					}
				} else if ("state".equals(e.getPropertyName())) {
					for (EventVisitor v : visitors) {
						if (e.getNewValue() == StateValue.STARTED) {
							v.onJobStarted(event());
						} else if (e.getNewValue() == StateValue.DONE) {
							// A cancelled job also reaches DONE; isCancelled tells the two apart.
							if (isCancelled()) {
								v.onJobCancelled(event());
							} else {
								v.onJobFinished(event());
							}
						}
					}
				}
			});
		}
		visitors.add(visitor);
	}

	/** An event about this job, the job under the key "job". */
	private Event event() {
		PropertyMap properties = new PropertyMap();
		properties.put("job", this);
		return new Event(properties);
	}

	/** How far the job got: its progress in percent. */
	public Integer getResult() {
		// This is the progress percent, not a value the work returns through get().
		return getProgress();
	}

	/** Readies the job for its run (its progress back to the start); the visitors see it changed. */
	public void prepare() {
		setProgress(0);
		for (EventVisitor v : visitors) {
			v.onItemChanged(event());
		}
	}

	/** Starts the job on a worker thread unless it has already started. */
	public void trigger() {
		// A SwingWorker runs its work only once; the check keeps a second trigger from calling
		// execute again.
		if (getState() == StateValue.PENDING) {
			execute();
		}
	}

	/** Ends the job: a job still running is cancelled; the visitors see it refreshed. */
	public void finish() {
		// A job that is done is not cancelled again; the visitors are told either way.
		if (!isDone()) {
			cancel(true);
		}
		for (EventVisitor v : visitors) {
			v.onItemRefreshed(event());
		}
	}

	/** The label a job table shows for a job it cannot draw; none unless one is set for the run. */
	private static String invalidLabel;

	public static String invalidLabel() {
		return invalidLabel;
	}

	/** The key a job table keeps the job's progress panels under: its title. */
	public String getKey() {
		return getTitle();
	}

	/** The panel that shows the job's progress (null when it runs without one). */
	public ProgressPanel getProgressPanel() {
		return progressPanel;
	}

	// What a job's work reports its progress through.

	private final Reporter reporter = new Reporter();

	/** Takes the work's progress in percent to the job (and so to its progress panel). */
	public Reporter getReporter() {
		return reporter;
	}

	/** Sets the job's progress, in percent. */
	public final class Reporter {
		public void report(int percent) {
			// SwingWorker.setProgress takes only 0 to 100; any other value throws
			// IllegalArgumentException.
			setProgress(percent);
		}
	}

	// What the job works on, by name (a shape menu reads the shape a job runs on).

	private final PropertyMap properties = new PropertyMap();

	/** The job's properties: what it works on, by name; empty until set. */
	public PropertyMap getProperties() {
		return properties;
	}

	// A job run in steps, and its cancel.

	/** Whether the job's current step is done (a job run in steps says so as it goes). */
	private volatile boolean stepFinished;

	public void setStepFinished(boolean stepFinished) {
		this.stepFinished = stepFinished;
	}

	/** Cancels the job: its work stops (it reads {@link #isCancelled()}); a job adds its own clean-up. */
	public void onCancel() {
		// cancel(true) also interrupts the worker thread while the work runs.
		cancel(true);
	}
}
