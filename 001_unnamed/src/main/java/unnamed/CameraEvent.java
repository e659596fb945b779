package unnamed;

/**
 * What changed about a view's camera, as the view tells its listeners and keeps as its last
 * camera event.
 */
public enum CameraEvent {
	/**
	 * The camera's position changed, as opposed to its field of view below.
	 */
	CHANGE_CAMERA_POSITION,
	/** The field of view changed (the view zooms by its angle rather than by moving). */
	CHANGE_CAMERA_FIELD_OF_VIEW
}
