package unnamed;

/** A station of the data browser; holds the browser's shared font and zoom levels. */
public class Station {
	private final java.util.Map<String, Route> routes = new java.util.LinkedHashMap<>();

	/** The station's routes by their names, in the order they were added. */
	public java.util.Map<String, Route> getRoutes() {
		return routes;
	}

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

	// (Part 02, SearchableTreeTable) What the station browser's table reads of a station and sets on it.

	/** How the station opens the entry the table's menu picks (SCAN: the whole scan, UHD: one image). */
	public NodeMode mode;

	private boolean favorite;
	private String targetName = "";
	private final java.util.List<EntryCloser> entries = new java.util.ArrayList<>();
	private final java.util.List<String> filterNames = new java.util.ArrayList<>();
	private Filter2 filter;
	private String searchText = "";
	private String selectedName = "";
	private int selectedIndex;

	/** Whether the station is one of the user's favourites. */
	public boolean isFavorite() {
		return favorite;
	}

	/** The name of the entry the station is aimed at; "" where none. */
	public String getTargetName() {
		return targetName;
	}

	/** The station's entries (images, scans), in order. */
	public java.util.List<EntryCloser> getEntries() {
		return entries;
	}

	/** The labels of the station's filters. */
	public java.util.List<String> getFilterNames() {
		return filterNames;
	}

	/** The filter the station's entries are found through; null where it has none. */
	public Filter2 getFilter() {
		return filter;
	}

	/** The text the table searches the station for: the last one it filtered by. */
	public String getSearchText() {
		return searchText;
	}

	/** Takes the text the table searches for (the flags as the table gives them). */
	public void filter(String text, boolean first, boolean second) {
		this.searchText = text != null ? text : "";
	}

	/** The label selected on the station (the table's label menu); "" while none is. */
	public String getSelectedName() {
		return selectedName;
	}

	public void select(String label) {
		this.selectedName = label != null ? label : "";
	}

	/** The index of the entry shown; the table sets it back to the first. */
	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
	}
}
