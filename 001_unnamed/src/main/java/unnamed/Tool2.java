package unnamed;

/**
 * A tool whose view can be brought up to date from a refresh action.
 */
interface Tool2 {
	void refresh();
}
