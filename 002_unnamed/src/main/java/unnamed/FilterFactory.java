package unnamed;

import e.E;

/**
 * Makes the values the editor windows show: a position as the coordinates shown (the
 * twin of {@link ColorUtil#c}).
 */
public final class FilterFactory {

	private FilterFactory() {
	}

	/** The three coordinates as a position to be shown. */
	public static E toDisplayPosition(float x, float y, float z) {
		return new E(x, y, z);
	}
}
