package unnamed;

/**
 * The class a point of a cloud is given: not classified yet, an ordinary point, or a point
 * the octree filter kept for its quality.
 */
public enum Classification {
	UNDEFINED,
	STANDARD,
	/**
	 * name() and valueOf() use this spelling exactly as written.
	 */
	octreeFilterPointQuality
}
