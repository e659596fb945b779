package unnamed;

import task.Job;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs a list of jobs (in groups) on a number of threads and tells its listeners how far it got.
 */
public class JobRunner {

	private final List<Job> jobs;
	private final List<String> groups;
	private final int threads;
	/**
	 * Copy-on-write lets workers go through the listeners while others are added.
	 */
	private final List<ProgressListener> listeners = new CopyOnWriteArrayList<>();
	private ExecutorService executor;

	public JobRunner(List<Job> jobs, List<String> groups, int threads) {
		// The jobs are copied, so later changes to the caller's list do not reach the run.
		this.jobs = new ArrayList<>(jobs);
		this.groups = groups;
		this.threads = Math.max(1, threads);
	}

	/** A line for the log: the report's message and whether the run is complete. */
	public static String describe(ProgressReport report) {
		return report.getMessage() + (report.isComplete() ? " [complete]" : " [running]");
	}

	public List<Job> getJobs() {
		return jobs;
	}

	public void addListener(ProgressListener listener) {
		listeners.add(listener);
	}

	public void addProgressListener(ProgressListener listener) {
		listeners.add(listener);
	}

	/** Triggers every job on the runner's threads; each finished job is reported, then the end of the run. */
	public synchronized void start() {
		// A second start does nothing, even after the run ended or was stopped.
		if (executor != null) {
			return;
		}
		executor = Executors.newFixedThreadPool(threads);
		final int total = jobs.size();
		final AtomicInteger done = new AtomicInteger();
		for (Job job : jobs) {
			executor.execute(() -> {
				// A job that throws never counts as done, so the completion report is not sent.
				job.run();
				// The count is shared by all threads; only the worker reaching the total sends the
				// completion report.
				int count = done.incrementAndGet();
				for (ProgressListener l : listeners) {
					l.onProgress(count, total);
				}
				if (count == total) {
					// With no jobs, nothing runs and no report is ever sent.
					report(new ProgressReport(count + "/" + total, true, new PropertyMap()));
				}
			});
		}
		// Queued jobs still run after shutdown, but no new ones are taken.
		executor.shutdown();
	}

	/** Stops the run: jobs not yet started are dropped, running ones are interrupted. */
	public synchronized void stop() {
		if (executor != null) {
			executor.shutdownNow();
			try {
				// Waits at most one second; jobs that ignore the interrupt may still run after
				// stop returns.
				executor.awaitTermination(1, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	private void report(ProgressReport report) {
		for (ProgressListener l : listeners) {
			l.onStatusChanged(report);
		}
	}
}
