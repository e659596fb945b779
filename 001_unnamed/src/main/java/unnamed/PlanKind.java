package unnamed;

/**
 * The kind of a plan entry: a key plan or a point of view.
 */
public enum PlanKind {
	/**
	 * A key plan; POV marks a point of view.
	 */
	KEYPLAN,
	POV
}
