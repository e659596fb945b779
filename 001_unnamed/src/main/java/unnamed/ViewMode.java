package unnamed;

/**
 * How a view follows the selection: by itself, only when asked, or following the scan positions.
 */
public enum ViewMode {
	AUTOMATIC,
	MANUAL,
	ESON
}
