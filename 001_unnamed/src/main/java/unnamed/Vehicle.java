package unnamed;

/**
 * A task that carries others (the root of the task tree, the parent a cell repeats under). It
 * is drawn indented when it follows other tasks.
 */
public class Vehicle extends BaseTask {

	public boolean isIndented() {
		// Indented as soon as inbound holds any entry.
		return !inbound.isEmpty();
	}

	/**
	 * Starts as the identity, so the carried rows sit at world positions until the carrier is
	 * moved.
	 */
	private final org.jogamp.vecmath.Matrix4f placement = Matrices.identity4f();

	/** Where the carrier stands in the world; the rows it carries are placed relative to it. */
	public org.jogamp.vecmath.Matrix4f getPlacement() {
		// Returns the field itself: changing this matrix moves the carrier.
		return placement;
	}

	/** The span of time the carrier runs over. */
	@Override
	public Range3 getRange() {
		return new Range3(getStart(), getEnd());
	}

	/** How deep the carrier hangs in the task tree (0: it is carried by none). */
	public int getLevel() {
		int level = 0;
		// Counts the ancestors: a carrier directly under the root is at level 1.
		for (BaseTask parent = getParentTask(); parent != null; parent = parent.getParentTask()) {
			level++;
		}
		return level;
	}

	/** A copy of the carrier's placement, as the record editors take it. */
	public geometry.Matrix4 getModel() {
		// A new matrix, so editing the model leaves the placement as it is.
		return new geometry.Matrix4(new org.jogamp.vecmath.Matrix4d(placement));
	}
}
