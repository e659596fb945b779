package unnamed;

import java.awt.Component;
import java.util.List;
import java.util.function.BiConsumer;

import javax.swing.AbstractButton;

import annotations.Nullable;

/**
 * The progress and message sink a long job reports to (an import, an export, a render): the
 * progress in percent, the stage it is at, and its log, warning and error lines.
 * {@link ProgressReporter} writes it to the console and the log.
 */
public interface ParseContext extends ErrorSink, java.util.function.BiConsumer<Float, String>
{
	void logMessage(@Nullable String message);

	void logEntry(String property, String value);

	void setLevel(int level);

	int getCount();

	Task getTask();

	String getName();

	void logLine(String message);

	List<String> getLabels();

	void setName(String name);

	void setOptions(String[] options);

	void setTitle(String title);

	void setFlags(String[] flags);

	Component createComponent(ComponentSpec spec);

	void reset();

	AbstractButton createButton();

	void printStatus();

	void flush();

	/** Sets the progress in percent; a negative value is not taken (answers false). */
	boolean setProgress(Float percentage);

	float getProgress();

	@Nullable
	Config getRecorder();

	void restartTimer();

	long getStartTime();

	long getElapsedTime();

	/** The panel the job's progress is shown in; null where it is shown in none. */
	@Nullable
	ProgressPanel getConfig();

	/** Whether a status summary is printed (the messages are recorded). */
	default boolean isStatusEnabled()
	{
		// Status is printed exactly when a recorder is present.
		return getRecorder() != null;
	}

	/** A line of the job's log under its category. */
	default void log(String category, String message)
	{
		logEntry(category, message);
	}

	default void info(String message)
	{
		logLine(message);
	}

	default void warn(String message)
	{
		// Warnings and errors go straight to the program log, not through logLine; an
		// implementation that wants them in its own log must override these.
		Log.log.warn(message);
	}

	default void error(String message)
	{
		Log.log.error(message);
	}

	/** The job stops because of the message. */
	default void abort(String message)
	{
		error(message);
	}

	/** The job failed with the message. */
	default void fail(String message)
	{
		error(message);
	}

	default void failWith(Exception e)
	{
		fail(Log.stackTrace(e));
	}

	/** The job failed with the message, because of the cause (its trace follows). */
	default void failWithCause(String message, Throwable cause)
	{
		// With a null cause, only the message is reported.
		fail(cause == null ? message : message + "\n" + Log.stackTrace(cause));
	}

	default void reportException(Exception e)
	{
		// A null exception message is reported as the text "null".
		error(String.valueOf(e.getMessage()));
	}

	/** The stage the job is at, shown to the user. */
	default void setStage(String stage)
	{
		logLine(stage);
	}

	default void setStatus(String status)
	{
		setStage(status);
	}

	/** Progress in percent (null or negative: unknown, kept) and the stage reached (may be null). */
	default void accept(@Nullable Float percentage, @Nullable String stage)
	{
		// A null percentage leaves progress as it is; a negative one is refused by setProgress.
		if (percentage != null)
		{
			setProgress(percentage);
		}
		// An empty stage is ignored, the same as a null one.
		if (stage != null && !stage.isEmpty())
		{
			setStage(stage);
		}
	}

	/** The job is done: progress at 100 %. */
	default void complete()
	{
		setProgress(100f);
	}

	/** The job is done: progress at 100 % and the recorded messages written out. */
	default void finish()
	{
		// Progress reaches 100 before flushing, so the written record includes completion.
		complete();
		flush();
	}

	/**
	 * A sink for a part of the job: the progress and stage it is given go to the function (which
	 * maps them onto this job's range), everything else to this sink.
	 */
	default ParseContext map(BiConsumer<Float, String> progress)
	{
		return new MappedContext(this, progress);
	}

	/** The sink {@link #map} answers. */
	final class MappedContext implements ParseContext
	{
		private final ParseContext target;
		private final BiConsumer<Float, String> progress;

		MappedContext(ParseContext target, BiConsumer<Float, String> progress)
		{
			this.target = target;
			this.progress = progress;
		}

		@Override
		public void accept(@Nullable Float percentage, @Nullable String stage)
		{
			// Both values go to the function as given, nulls included; setStage still reaches only
			// the target's log.
			progress.accept(percentage, stage);
		}

		@Override
		public boolean setProgress(Float percentage)
		{
			// Negative progress is refused before the function maps it.
			if (percentage < 0f)
			{
				return false;
			}
			// The function gets no stage here; complete() passes 100, which the function maps to
			// the end of the part's range.
			progress.accept(percentage, null);
			return true;
		}

		@Override
		public void logMessage(String message)
		{
			// Every call from here on goes to the target unchanged; only progress and stage are
			// mapped.
			target.logMessage(message);
		}

		@Override
		public void logEntry(String property, String value)
		{
			target.logEntry(property, value);
		}

		@Override
		public void setLevel(int level)
		{
			target.setLevel(level);
		}

		@Override
		public int getCount()
		{
			return target.getCount();
		}

		@Override
		public Task getTask()
		{
			return target.getTask();
		}

		@Override
		public String getName()
		{
			return target.getName();
		}

		@Override
		public void logLine(String message)
		{
			target.logLine(message);
		}

		@Override
		public List<String> getLabels()
		{
			return target.getLabels();
		}

		@Override
		public void setName(String name)
		{
			target.setName(name);
		}

		@Override
		public void setOptions(String[] options)
		{
			target.setOptions(options);
		}

		@Override
		public void setTitle(String title)
		{
			target.setTitle(title);
		}

		@Override
		public void setFlags(String[] flags)
		{
			target.setFlags(flags);
		}

		@Override
		public Component createComponent(ComponentSpec spec)
		{
			return target.createComponent(spec);
		}

		@Override
		public void reset()
		{
			target.reset();
		}

		@Override
		public AbstractButton createButton()
		{
			return target.createButton();
		}

		@Override
		public void printStatus()
		{
			target.printStatus();
		}

		@Override
		public void flush()
		{
			target.flush();
		}

		@Override
		public float getProgress()
		{
			return target.getProgress();
		}

		@Override
		public Config getRecorder()
		{
			return target.getRecorder();
		}

		@Override
		public void restartTimer()
		{
			target.restartTimer();
		}

		@Override
		public long getStartTime()
		{
			return target.getStartTime();
		}

		@Override
		public long getElapsedTime()
		{
			return target.getElapsedTime();
		}

		@Override
		public ProgressPanel getConfig()
		{
			return target.getConfig();
		}
	}

	// A job's progress sink takes the messages of an ErrorSink too (PanoramaExporter reports
	// to the reporter it is handed as its listener).

	@Override
	default void warning(String message)
	{
		warn(message);
	}

	@Override
	default void notice(String message)
	{
		info(message);
	}

	@Override
	default void record(Throwable cause)
	{
		// A recorded throwable fails the job, with its stack trace as the message.
		fail(Log.stackTrace(cause));
	}

	@Override
	default void report(boolean proceed)
	{
		printStatus();
	}

	/** The step the job is at and what it does there, logged as the step's entry. */
	default void status(String step, Messages message)
	{
		// A null message is logged as "null".
		logEntry(step, String.valueOf(message));
	}
}
