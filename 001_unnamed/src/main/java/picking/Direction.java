package picking;

/**
 * (002 ToolPanel) The axes a tool panel's move takes: {@link #DIR3}, all three. Not the build's
 * {@code geometry.Direction} (a vector).
 */
public enum Direction {
	/** The move along all three axes (x, y and z). */
	DIR3
}
