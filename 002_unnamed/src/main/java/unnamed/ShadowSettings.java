package unnamed;

/**
 * How shadows are drawn: the size of a shadow map in pixels, how many cascades split the view,
 * and the depth bias that keeps surfaces from shadowing themselves.
 */
public class ShadowSettings {

	/**
	 * Static, so a change applies to every instance and every shadow drawn.
	 */
	public static int mapSize = 2048;
	public static int cascades = 3;
	public static double bias = 0.005;

	/**
	 * The smallest size a shadow shows: the depth bias (a surface nearer to itself than the bias
	 * does not shadow itself).
	 */
	public double minimumSize() {
		// Reads the shared static bias, not a per-instance value.
		return bias;
	}
}
