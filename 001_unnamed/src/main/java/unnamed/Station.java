package unnamed;

/** A station of the data browser; holds the browser's shared font and zoom levels. */
public class Station {
	/**
	 * A linked map keeps insertion order; the map itself is returned, so callers change it
	 * directly.
	 */
	private final java.util.Map<String, Route> routes = new java.util.LinkedHashMap<>();

	/** The station's routes by their names, in the order they were added. */
	public java.util.Map<String, Route> getRoutes() {
		return routes;
	}

	/**
	 * Static: every station shares these levels, which start at 1.
	 */
	private static double fontLevel = 1.0;
	private static double zoomLevel = 1.0;

	public static double getFontLevel() {
		return fontLevel;
	}

	public static void setFontLevel(double level) {
		fontLevel = level;
	}

	public static double getZoomLevel() {
		return zoomLevel;
	}

	public static void setZoomLevel(double level) {
		zoomLevel = level;
	}
}
