package unnamed;

/**
 * The display properties of an item offered in its property menu (case order of the menu).
 */
public enum RenderFlag implements Action2
{
	/**
	 * The order of the constants is the menu's order, so reordering them moves the entries.
	 */
	DRAWN,
	DRAWN_IN_3D,
	DRAWN_IN_MAP,
	STATIC_GEOMETRY,
	HYPERLINK,
	COLOR,
	TRANSPARENCY,
	CENTER_TRANSLATE,
	CENTER_PIVOT,
	EULER_ANGLES_PIVOT,
	POS_MAX,
	POS_MIN
}
