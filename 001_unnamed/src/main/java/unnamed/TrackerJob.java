package unnamed;

/**
 * A job that brings an actor to the user: it shows the actor (telling the views only on the final step) and
 * selects it; where it clears its state after that, it lets the actor go, so that a second run does nothing.
 */
public class TrackerJob implements Job {

	private Actor actor;
	private final boolean finalStep;
	private final boolean clearAfterAttach;

	public TrackerJob(Actor actor, boolean finalStep, boolean clearAfterAttach) {
		this.actor = actor;
		this.finalStep = finalStep;
		this.clearAfterAttach = clearAfterAttach;
	}

	@Override
	public void trigger() {
		// Read once, so the run works on one actor even if the field is cleared.
		Actor target = actor;
		if (target == null) {
			return;
		}
		target.g(true, finalStep);
		target.dN();
		if (clearAfterAttach) {
			// With the actor dropped, every later trigger returns at once.
			actor = null;
		}
	}
}
