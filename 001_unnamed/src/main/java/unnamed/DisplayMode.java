package unnamed;

/**
 * How a panel is shown: a notification panel as a hover popup or in the list; a viewer's site
 * areas by default, attached to the site or the nearest site's.
 */
public enum DisplayMode {
	HOVER,
	LIST,
	DEFAULT,
	DISPLAY_ATTACHED_SITE_LOCAL_AREAS,
	DISPLAY_NEAREST_SITE_LOCAL_AREAS;

	/** The place of the mode in this list (the dialog's area buttons follow it from 1). */
	public int getIndex() {
		// Returns the ordinal, so adding or reordering constants shifts every index. DEFAULT is 2.
		return ordinal();
	}
}
