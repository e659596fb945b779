package unnamed;

/**
 * The geometric tolerances of the solids: the least length a size, a height or an edge may take
 * (a shorter one is taken as this one), and below which two points are one.
 */
public final class Tolerance {

	/** The least length, in metres. */
	public static final double MIN_LENGTH = 1e-4;

	/**
	 * The class only holds constants, so it is never instantiated.
	 */
	private Tolerance() {
	}
}
