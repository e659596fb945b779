package memory;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.AudioSource;
import unnamed.Index;
import unnamed.TaskScheduler;

/**
 * The host a memory scheduler ({@code TaskScheduler}) works for: the view whose data it keeps
 * within the budget, the index of what that view has loaded per camera, and whether the view
 * is active. Not the build's {@code unnamed.Capturable}, which is the 3D canvas of a view.
 */
public class Capturable {
	private final AudioSource view;
	private final Index index;
	/**
	 * Copy-on-write, so the list can be walked while a scheduler registers.
	 */
	private final List<TaskScheduler> schedulers = new CopyOnWriteArrayList<>();

	public Capturable(AudioSource view, Index index) {
		this.view = view;
		this.index = index;
	}

	/** The view the host provides. */
	public AudioSource getView() {
		return view;
	}

	/** What the view has loaded, per camera. */
	public Index getIndex() {
		return index;
	}

	/** Whether the host is active (its view's canvas holds the focus): while it is, its schedulers release memory, else they drop what it loaded. */
	public boolean isActive() {
		// A host without a view or canvas counts as inactive.
		return view != null && view.getCanvas() != null && view.getCanvas().isActive();
	}

	/** A scheduler working for this host; it paints its progress into the host's view while it runs. */
	public void register(TaskScheduler scheduler) {
		// A scheduler already listed is skipped, so it is not added as a ticker twice.
		if (!schedulers.contains(scheduler)) {
			schedulers.add(scheduler);
			if (view != null && view.getCanvas() != null) {
				// Without a view or canvas the scheduler is listed but paints no progress.
				view.getCanvas().addTicker(scheduler);
			}
		}
	}

	/** Drops everything loaded for the host's view, so that it is loaded again. */
	public void reset() {
		index.reset();
	}
}
