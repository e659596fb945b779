package unnamed;

/**
 * The shape search or export a run of effects reports on: its name, and whether the user has
 * cancelled it (the run then stops at its next check).
 */
public class Owner {

	/** The name the run is shown under. */
	public String name;

	private volatile boolean cancelled;

	public boolean isCancelled() {
		return cancelled;
	}

	/** Asks the run to stop. */
	public void cancel() {
		cancelled = true;
	}
}
