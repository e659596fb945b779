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
}
