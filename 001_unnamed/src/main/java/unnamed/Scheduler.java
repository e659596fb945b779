package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks once after a delay (an overflow report, a deferred refresh, a retry) on one background
 * thread that does not keep the program alive.
 */
public class Scheduler {

	private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(task -> {
		Thread thread = new Thread(task, "Scheduler");
		thread.setDaemon(true);
		return thread;
	});

	/**
	 * Runs the task once, {@code delayNanos} nanoseconds from now; it may run up to {@code slackNanos}
	 * later. A task that fails is logged.
	 */
	public static void schedule(Runnable task, long delayNanos, long slackNanos) {
		executor.schedule(() -> {
			try {
				task.run();
			} catch (RuntimeException e) {
				Log.log.error(e.getMessage(), e);
			}
		}, delayNanos, TimeUnit.NANOSECONDS);
	}
}
