package unnamed;

/**
 * A zone of a progress bar: the part from start to end (in percent of the whole) that one
 * stage of a job fills, counted in steps.
 */
public class Node3 {
	private final float start;
	private final float end;
	private final ProgressCounter progress;

	public Node3(float start, float end) {
		// A zone with a single step.
		this(start, end, 1);
	}

	public Node3(float start, float end, int steps) {
		this.start = start;
		this.end = end;
		// Always a ProgressGroup, so the cast in getGroup cannot fail.
		this.progress = new ProgressGroup(steps);
	}

	/** The steps of this zone counted so far. */
	public ProgressCounter getProgress() {
		return progress;
	}

	/** The steps of this zone, with the zone enclosing it. */
	public ProgressGroup getGroup() {
		// The same object as getProgress, seen as its group.
		return (ProgressGroup) progress;
	}
}
