package unnamed;

/**
 * Told how a long job goes on: the reports of its tasks and the bytes it has done of the whole.
 * A listener takes the callbacks it needs; the others do nothing.
 */
public interface ProgressListener
{
	/** A task's report changed. */
	default void onTaskUpdate(ProgressReport report)
	{
	}

	/** The status of the job changed. */
	default void onStatusChanged(ProgressReport report)
	{
	}

	/**
	 * This overload is separate from the byte form; overriding one does not catch calls to the
	 * other.
	 */
	default void onProgress(ProgressReport report)
	{
	}

	/** The job has done {@code done} of {@code total} bytes. */
	default void onProgress(long done, long total)
	{
	}

	/** Shows or hides the progress display of the listener. */
	default void setComponentsVisible(boolean visible)
	{
	}
}
