package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

import scheduler.Listener;

/** Hands the status jobs of a running search to the registered handlers, in order, on the event thread. */
public class Scheduler2 {

	/**
	 * Copy-on-write lets handlers register or unregister during a delivery without disturbing the
	 * loop running at that moment.
	 */
	private static final List<Listener> listeners = new CopyOnWriteArrayList<>();

	public static void register(Listener listener) {
		listeners.add(listener);
	}

	public static void unregister(Listener listener) {
		listeners.remove(listener);
	}

	/** Queues the job; each handler is handed it in turn once the events already queued are done. */
	public static void enqueue(Job3 job) {
		// Handlers are read when the event runs, not when the job is queued.
		SwingUtilities.invokeLater(() -> {
			for (Listener listener : listeners) {
				listener.handle(job);
			}
		});
	}
}
