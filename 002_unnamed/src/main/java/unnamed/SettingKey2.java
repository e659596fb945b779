package unnamed;

/**
 * The mouse and navigation settings that a key binding or an option row is stored under.
 */
public enum SettingKey2 {
	MOUSE_ROTATION_IN_PANEL_MODE,
	MOUSE_ROTATION_DIRECTION_SPEED,
	MOUSE_ZOOM_CONTROL_INVERT,
	MOUSE_ZOOM_SPEED,
	MOUSE_ZOOM_CONTROL_INVERT_IN_3D,
	MOUSE_ROTATION_DIRECTION_SPEED_IN_3D,
	MOUSE_ZOOM_SPEED_IN_3D,
	LINEAR_SPEED_3D,
	HEIGHT_HUMAN_METERS
}
