package effect;

import unnamed.Actor;
import unnamed.EffectApplier;
import unnamed.Job;
import unnamed.Session2;

/**
 * The job of applying an effect to an actor (a document's nodes or one node): its strength
 * and its offset. Not the build's unnamed.Effect, a status message of a shape search.
 */
public class Effect implements Job {

	/** The session the effect is applied in. */
	private final Session2 station;
	private final Actor actor;
	private final float strength;
	private final double xOff;
	private final double yOff;

	public Effect(Session2 station, Actor actor, float strength, double xOff, double yOff) {
		this.station = station;
		this.actor = actor;
		this.strength = strength;
		this.xOff = xOff;
		this.yOff = yOff;
	}

	/** Applies the effect; the whole of the job's progress is the effect's. */
	@Override
	public void trigger() {
		// This one call gets the job's whole progress of 100, and the job itself is passed in so
		// progress is reported on it.
		EffectApplier.applyEffect(actor, strength, xOff, yOff, this, 100f, false);
	}
}
