package unnamed;

/**
 * What a capture source tells about the view it shows: the size of the box its live view marker
 * is drawn with (-1 where it sets none and the preference is used).
 */
public class ViewInfo {
	private final double boxSize;

	public ViewInfo(double boxSize) {
		// Pass -1 to leave the box size to the preference.
		this.boxSize = boxSize;
	}

	/** @return the size of the view marker's box, -1 where none is set */
	public double getBoxSize() {
		return boxSize;
	}
}
