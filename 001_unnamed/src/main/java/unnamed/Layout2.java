package unnamed;

/** How a 3D view is laid out in its window (Viewer3D): by its own code, not by the window. */
public enum Layout2 {
	/**
	 * The only layout: the view places its parts by its own code.
	 */
	MANUAL
}
