package unnamed;

/**
 * The most frames a second the views draw; 0 or less leaves them unlimited.
 */
public class FpsLimiter {

	private static int limit = 250;

	public static void setLimit(int framesPerSecond) {
		limit = framesPerSecond;
	}

	public static int getLimit() {
		return limit;
	}

	/** The shortest time one frame may take, in milliseconds (0 when unlimited). */
	public static long getFrameTime() {
		// Integer division: 250 gives 4 ms, and 60 gives 16 ms with the 16.67 rounded down.
		return limit > 0 ? 1000L / limit : 0L;
	}
}
