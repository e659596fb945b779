package unnamed;

/** Default measures of the 3D views. */
public final class Defaults {

	/** Eye height of a standing person above the floor, in metres (the walk mode's camera height). */
	private static final float HUMAN_HEIGHT = 1.6f;

	/**
	 * No instances are made; only the static accessor is used.
	 */
	private Defaults() {
	}

	public static float humanHeight() {
		return HUMAN_HEIGHT;
	}
}
