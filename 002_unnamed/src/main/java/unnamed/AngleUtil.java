package unnamed;

/**
 * Angles as the settings give them (degrees) and as the program works with them (radians).
 */
public class AngleUtil {

	private AngleUtil() {
	}

	public static double toRadians(double degrees) {
		return degrees * Math.PI / 180.0;
	}

	public static double toDegrees(double radians) {
		return radians * 180.0 / Math.PI;
	}
}
