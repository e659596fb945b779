package unnamed;

/** How a station's node is opened: as scanned, or in the high-definition view. */
public enum NodeMode {
	/**
	 * Declared order fixes the ordinals: SCAN is 0, UHD is 1.
	 */
	SCAN,
	UHD
}
