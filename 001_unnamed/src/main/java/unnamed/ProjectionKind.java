package unnamed;

/**
 * Where the coordinates of a projection come from.
 */
public enum ProjectionKind {
	/** Coordinates the user gives (an offset and scale of his own). */
	USER_DEFINED
}
