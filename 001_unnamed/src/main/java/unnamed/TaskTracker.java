package unnamed;

/**
 * The progress of a job the program runs (an export, an import): a {@link ProgressReporter}
 * started under the job's title, which goes to the log.
 */
public class TaskTracker extends ProgressReporter
{
	private TaskTracker(String title)
	{
		super(false, title);
	}

	/** Starts tracking the job of the title. */
	public static TaskTracker startTask(String title)
	{
		return new TaskTracker(title);
	}

	// The progress dialogs of the jobs being tracked.
	private final java.util.List<ProgressDialog> tasks = new java.util.concurrent.CopyOnWriteArrayList<>();

	/** Tracks the job the dialog shows. */
	public void addTask(ProgressDialog dialog)
	{
		// Adding the same dialog twice tracks it twice, and one removeTask then disposes it while
		// the other entry stays.
		tasks.add(dialog);
	}

	/** The job the dialog shows is over: it is no longer tracked and its dialog closes. */
	public void removeTask(ProgressDialog dialog)
	{
		// Only a tracked dialog is disposed; removing an unknown or already removed dialog does
		// nothing.
		if (tasks.remove(dialog))
		{
			dialog.dispose();
		}
	}
}
