package unnamed;

/**
 * Told when a marker on a canvas was moved (the canvas hands on the marker moved), so that what is
 * worked out from the marker can be worked out again.
 */
public interface RefreshCallback {
	/**
	 * Gets the marker that was moved.
	 */
	void refresh(PointMarker marker);
}
