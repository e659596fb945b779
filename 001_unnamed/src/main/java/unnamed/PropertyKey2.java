package unnamed;

/**
 * The properties of an image calibration: the altitudes of the view, the image, the two pairs
 * of motor and pixel coordinates that fix it, and its actions.
 */
public enum PropertyKey2 implements Action2
{
	/**
	 * Reordering the constants changes ordinal() and compareTo results.
	 */
	CURRENT_ALTITUDE,
	DEFAULT_ALTITUDE,
	MINIMAL_ALTITUDE,
	MAXIMAL_ALTITUDE,
	RECALC,
	IMAGE_PATH,
	MOTOR_COORD_ONE,
	PIXEL_COORD_ONE,
	MOTOR_COORD_TWO,
	PIXEL_COORD_TWO,
	APPLY,
	RESTORE
}
