package unnamed;

/**
 * How the 3D viewer decides which nodes of the point tree are in view.
 */
public enum BoundsMode
{
	/**
	 * DEFAULT below names this constant, so reordering the constants does not change it.
	 */
	BOUNDING_BOX_INTERSECTS_FRUSTUM,
	EYE_BASED,
	PROJECT_BB_BERNARD;

	/** The mode used where none is chosen: the one the settings show by default. */
	public static final BoundsMode DEFAULT = BOUNDING_BOX_INTERSECTS_FRUSTUM;
}
