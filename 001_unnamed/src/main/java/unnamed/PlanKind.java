package unnamed;

/**
 * The kind of view a plan entry is: a key plan, or a point of view.
 */
public enum PlanKind {
	KEYPLAN,
	POV
}
