package unnamed;

/**
 * A step of a shape search shown to the user as a status message (part one's form of
 * {@link Effect}): the phase it belongs to, where it stands, its value, the node it is about and
 * the technical note shown on request. Each kind words its message and names its kind.
 */
public abstract class Base {

	/** The search the step reports on (may be null). */
	protected final Owner owner;

	/**
	 * These stay null or 0 until set; value and note have no setter here, so only a kind can fill
	 * them.
	 */
	protected Phase phase;
	protected Outcome2 outcome;
	protected double value;
	protected String note;
	protected Node4 node;

	protected Base(Owner owner) {
		this.owner = owner;
	}

	public void setPhase(Phase phase) {
		this.phase = phase;
	}

	public void setOutcome(Outcome2 outcome) {
		this.outcome = outcome;
	}

	public void setNode(Node4 node) {
		this.node = node;
	}

	/** The status message; {@code technical} adds the technical note. */
	public abstract String describe(boolean technical);

	public abstract int getKind();
}
