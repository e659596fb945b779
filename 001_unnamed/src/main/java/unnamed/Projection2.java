package unnamed;

/**
 * How a 3D view projects the scene on screen: with perspective, or orthographic (parallel, no
 * foreshortening, as in the top view).
 */
public enum Projection2 {
	/**
	 * Reordering the constants changes ordinal() and compareTo results.
	 */
	PERSPECTIVE,
	ORTHOGRAPHIC
}
