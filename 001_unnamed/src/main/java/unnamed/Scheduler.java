package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks once after a delay (an overflow report, a deferred refresh, a retry) on one background
 * thread that does not keep the program alive.
 */
public class Scheduler {

	/**
	 * One thread runs every task in deadline order, so a slow task delays all those due after it.
	 */
	private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(task -> {
		Thread thread = new Thread(task, "Scheduler");
		// A daemon thread lets the program exit with tasks still pending; those tasks never run.
		thread.setDaemon(true);
		return thread;
	});

	/**
	 * Runs the task once, {@code delayNanos} nanoseconds from now; it may run up to {@code slackNanos}
	 * later. A task that fails is logged.
	 */
	public static void schedule(Runnable task, long delayNanos, long slackNanos) {
		executor.schedule(() -> {
			// Without this catch the exception would go only into the returned future, which is
			// dropped, and nobody would see it.
			try {
				task.run();
			} catch (RuntimeException e) {
				// Only RuntimeException is logged; an Error still ends up in the dropped future.
				Log.log.error(e.getMessage(), e);
			}
		}, delayNanos, TimeUnit.NANOSECONDS);
	}

	/**
	 * Picks at a point of the canvas: the direction from the eye to what lies there (the scene's
	 * point hit within the tolerance, else the direction through the pixel), in the folder's document.
	 *
	 * @param frontOnly whether only the faces turned to the eye are hit
	 * @param exact     whether the hit is exact rather than the nearest within the tolerance
	 */
	public static PickHit pickAt(int x, int y, MediaFolder folder, ViewState context, Capturable canvas, boolean frontOnly,
			boolean exact, int tolerance, boolean directionOnly) {
		// A null folder hands the canvas a null document.
		Document3 document = folder != null ? folder.getDocument() : null;
		geometry.Vector3 through = canvas.getDirectionAt(x, y, document);
		// The pick is skipped and the pixel direction is returned as is.
		if (directionOnly)
			return new PickHit(through);
		geometry.Vector34 eye = new geometry.Vector34();
		// Only the eye position is asked for; the other outputs are passed as null.
		canvas.getCameraFrame(null, eye, null, null);
		MapMarker hit = canvas.pick(new DragHelper(eye, through), tolerance, frontOnly, 0, exact);
		// A miss, or a hit with no position, falls back to the direction through the pixel.
		if (hit == null || hit.getPosition() == null)
			return new PickHit(through);
		return new PickHit(MathUtil.direction(eye, hit.getPosition()));
	}
}
