package unnamed;

/**
 * The mouse and navigation settings that a key binding or an option row is stored under.
 */
public enum SettingKey2 {
	/**
	 * Each constant's type decides which control edits it: enumeration, integer, boolean, scale or
	 * mouse button.
	 */
	MOUSE_ROTATION_IN_PANEL_MODE(BindingType.ENUMERATION),
	MOUSE_ROTATION_DIRECTION_SPEED(BindingType.INTEGER),
	MOUSE_ZOOM_CONTROL_INVERT(BindingType.BOOLEAN),
	MOUSE_ZOOM_SPEED(BindingType.INTEGER),
	MOUSE_ZOOM_CONTROL_INVERT_IN_3D(BindingType.BOOLEAN),
	MOUSE_ROTATION_DIRECTION_SPEED_IN_3D(BindingType.INTEGER),
	MOUSE_ZOOM_SPEED_IN_3D(BindingType.INTEGER),
	LINEAR_SPEED_3D(BindingType.SCALE),
	HEIGHT_HUMAN_METERS(BindingType.SCALE),
	/** The mouse buttons of the 3D view: turning the view, moving it. */
	MOUSE_ROTATE_3D(BindingType.MOUSE_BUTTON),
	MOUSE_PAN_3D(BindingType.MOUSE_BUTTON),
	/** The mouse buttons of the panels: turning, zooming. */
	MOUSE_ROTATE(BindingType.MOUSE_BUTTON),
	MOUSE_ZOOM(BindingType.MOUSE_BUTTON),
	/** The mouse buttons of every view: moving, picking. */
	MOUSE_PAN(BindingType.MOUSE_BUTTON),
	MOUSE_SELECT(BindingType.MOUSE_BUTTON);

	private final BindingType type;

	SettingKey2(BindingType type) {
		this.type = type;
	}

	/** The kind of value the setting holds, which tells the control that edits it. */
	public BindingType getType() {
		// Never null: every constant passes a type to the constructor.
		return type;
	}
}
