package unnamed;

/** How a 3D view zooms (Viewer3D): by changing the screen scale of its (parallel) projection. */
public enum ZoomMode {
	/**
	 * The sole value: zooming is done by screen scale alone.
	 */
	CHANGE_SCREEN_SCALE
}
