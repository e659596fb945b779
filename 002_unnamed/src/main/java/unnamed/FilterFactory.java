package unnamed;

import org.jogamp.vecmath.Vector3d;

/**
 * Makes the values the editor windows show: a position as the coordinates shown (the
 * twin of {@link ColorUtil#c}).
 */
public final class FilterFactory {

	private FilterFactory() {
	}

	/** The three coordinates as a position to be shown. */
	public static Vector3d toDisplayPosition(float x, float y, float z) {
		// Float coordinates widen to double exactly, so no precision is lost.
		return new Vector3d(x, y, z);
	}
}
