package unnamed;

/**
 * Holds the runtime marker; code paths test whether one has been set.
 */
public class RuntimeState {

	private static String marker;

	/**
	 * flag and getMarker return the same value, which is null until a marker is set.
	 */
	public static String flag() {
		return marker;
	}

	public static String getMarker() {
		return marker;
	}

	public static void setMarker(String value) {
		marker = value;
	}
}
