package unnamed;

/**
 * What the settings file sets for the 3D views: whether the view bobs while it moves, and how far
 * it draws.
 */
public class ViewSettings {

	/** Whether the view bobs while it moves. */
	public static boolean enabled = true;

	/** How far the view draws, in scene units. */
	public static int renderDistance = 1000;
}
