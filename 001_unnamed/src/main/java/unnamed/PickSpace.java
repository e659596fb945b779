package unnamed;

/** The space a pick was made in. */
public enum PickSpace
{
	/**
	 * The only space a pick is given in: the scene.
	 */
	SCENE
}
