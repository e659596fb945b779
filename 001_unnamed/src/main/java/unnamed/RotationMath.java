package unnamed;

/**
 * Angles read from markers pinned on panorama images: a marker's place across its image is a part
 * of a full turn (the left edge 0, the right edge a full turn).
 */
public class RotationMath {

	private RotationMath() {
	}

	/** The part of a full turn at which the marker stands across its image. */
	static double turnOf(PointMarker marker) {
		// A marker at x 150 on an image 600 wide stands at 0.25 of a turn.
		return marker.getPosition().x / marker.getImage().getWidth();
	}

	/**
	 * @return the angle in radians from the first marker to the second, each read as the part of a
	 *         full turn its place across its image stands for
	 */
	public static double angleBetween(PointMarker first, PointMarker second) {
		// The sign follows the argument order, and the result is not wrapped, so it can run from
		// minus one full turn to plus one full turn.
		return (turnOf(second) - turnOf(first)) * Math.PI * 2;
	}
}
