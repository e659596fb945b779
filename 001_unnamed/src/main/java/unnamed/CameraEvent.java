package unnamed;

/**
 * What changed about a view's camera, as the view tells its listeners and keeps as its last
 * camera event.
 */
public enum CameraEvent {
	CHANGE_CAMERA_POSITION
}
