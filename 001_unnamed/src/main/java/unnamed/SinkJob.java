package unnamed;

/** A job that shows an actor and reports the work done to its progress panel (none where null). */
public class SinkJob implements Job {

	private final ProgressPanel panel;
	private final Actor actor;

	public SinkJob(ProgressPanel panel, Actor actor) {
		this.panel = panel;
		this.actor = actor;
	}

	@Override
	public ProgressPanel getPanel() {
		return panel;
	}

	@Override
	public void trigger() {
		if (actor != null) {
			actor.g(true, true);
		}
		// Reports 100 even when there is no actor to show.
		getListener().update(100f);
	}
}
