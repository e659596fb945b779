package work;

import unnamed.ErrorReport;

/**
 * A task run for a result of type {@code T} (a Boolean: whether it succeeded) that tells its
 * status and its errors to a report as it goes. The build's {@code unnamed.Task} (the progress of a running task)
 * is the rest of it.
 */
public interface Task<T> extends unnamed.Task {

	/** The report the task tells its status, progress and errors to. */
	ErrorReport getReport();
}
