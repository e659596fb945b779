package unnamed;

/**
 * A step of a shape search shown to the user as a status message: the phase it belongs to,
 * the state it stands in, its strength and the technical notes shown on request. Each kind
 * of effect words its message and names its type; applying an effect runs it as a job.
 */
public abstract class Effect implements Job {

	protected Phase phase;
	protected State state;
	protected double strength;
	protected String annotations;
	protected Graphic graphic;

	public void setPhase(Phase phase) {
		this.phase = phase;
	}

	public void setState(State state) {
		this.state = state;
	}

	public void setGraphic(Graphic graphic) {
		this.graphic = graphic;
	}

	/** The status message; {@code showTechnical} adds the technical notes. */
	public abstract String describe(boolean showTechnical);

	public abstract int getType();

	/** Runs the effect. */
	public void apply() {
		// Applying only triggers, so a subclass that overrides trigger changes both.
		trigger();
	}

	/** The search or export the effect reports on (may be null). */
	protected Owner owner;

	/** An effect of no particular search. */
	protected Effect() {
		this(null);
	}

	protected Effect(Owner owner) {
		this.owner = owner;
	}

	/** Shows the status message in the program's log; with debugging on, the technical notes too. */
	@Override
	public void trigger() {
		// The debug setting is read on each trigger, so it can change from one effect to the next.
		getArgs().info(describe(getArgs().isDebugEnabled()));
	}
}
