package unnamed;

/**
 * A north angle as the scan list shows it: degrees in [0, 360), to two decimals; a value
 * typed in the list is taken back into that range.
 */
public final class Angle {

	private Angle() {
	}

	/** The angle as shown: in [0, 360), rounded to two decimals. */
	public static double toDisplay(double degrees) {
		return Math.round(normalize(degrees) * 100.0) / 100.0;
	}

	/** The angle of a shown value: taken into [0, 360). */
	public static double fromDisplay(double shown) {
		return normalize(shown);
	}

	private static double normalize(double degrees) {
		// The remainder keeps the dividend's sign, so -30 gives -30, which is lifted to 330; 725
		// gives 5.
		double d = degrees % 360.0;
		return d < 0 ? d + 360.0 : d;
	}
}
