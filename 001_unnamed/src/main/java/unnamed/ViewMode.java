package unnamed;

/**
 * The mode a view is opened in (automatic, manual or ESON).
 */
public enum ViewMode {
	AUTOMATIC,
	MANUAL,
	ESON
}
