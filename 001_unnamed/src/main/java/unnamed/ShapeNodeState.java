package unnamed;

/**
 * The state a shape node reports when it changes.
 */
public enum ShapeNodeState {
	/**
	 * The only state there is; any change a node reports is this one.
	 */
	DETECTION_FINISHED
}
